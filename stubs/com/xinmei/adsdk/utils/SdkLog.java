// Stand-in for the Xinmei/KIKA ad SDK's log: logcat, gated by the SDK's debug switch.
package com.xinmei.adsdk.utils;

import android.util.Log;

import com.xinmei.adsdk.config.SdkConfig;

public class SdkLog {
    public static boolean isDebug() {
        return SdkConfig.debug;
    }

    public static void d(String msg) {
        Log.d("KoalaSdk", String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("KoalaSdk", String.valueOf(msg));
    }
}
