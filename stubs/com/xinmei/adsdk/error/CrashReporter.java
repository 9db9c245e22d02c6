// Stand-in for the Xinmei/KIKA ad SDK's crash reporter: the report is written to logcat, nothing is sent.
package com.xinmei.adsdk.error;

import android.util.Log;

public class CrashReporter {
    public static void report() {
        Log.w("KoalaSdk", "crash reported");
    }
}
