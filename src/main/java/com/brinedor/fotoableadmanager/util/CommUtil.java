/*
 * Converts density-independent pixels to pixels through the shared library, and reads the current
 * display width in pixels.
 */
package com.brinedor.fotoableadmanager.util;

import android.content.Context;

import com.brinedor.comlib.TCommUtil;

public class CommUtil {

    public static int dip2px(Context context, float dpValue) {
        return TCommUtil.dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
