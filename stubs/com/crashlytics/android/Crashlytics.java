// Stand-in for the Crashlytics crash reporting kit: each exception is written to logcat and kept in memory in the order received; nothing is sent.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    public static final List<Throwable> exceptions = new ArrayList<Throwable>();

    public static synchronized void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
        exceptions.add(throwable);
    }
}
