// Stand-in for the Crashlytics crash reporting kit: each exception is written to logcat; nothing is sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}
