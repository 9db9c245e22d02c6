// Stand-in for the Flurry analytics SDK: each event is written to logcat, in the order received; nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    public static void init(Context context, String apiKey) {
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    /** Logged as "name". */
    public static void logEvent(String eventName) {
        Log.i("FlurryAgent", eventName);
    }

    /** Logged as "name {key=value, ...}". */
    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i("FlurryAgent", eventName + " " + parameters);
    }
}
