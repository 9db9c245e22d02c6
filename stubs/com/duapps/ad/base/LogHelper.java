// Stand-in for the DU ad SDK's log helper: writes the message to logcat.
package com.duapps.ad.base;

import android.util.Log;

public class LogHelper {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
