/*
 * Small helpers: dp-to-pixel conversion, a check for whether a package is installed, and detection
 * of a Simplified Chinese default locale.
 */
package com.brinedor.comlib;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class TCommUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest pixel: 3dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True for a Simplified Chinese locale: zh with CN or SG, or the Hans script.
	 */
	public static boolean WTIsSimpleChinese() {
		Locale locale = Locale.getDefault();
		if (!"zh".equals(locale.getLanguage())) {
			return false;
		}
		String country = locale.getCountry();
		return "CN".equals(country) || "SG".equals(country) || "Hans".equals(locale.getScript());
	}
}
