// Stand-in for the Flurry analytics SDK: each event is written to logcat and kept in memory in the order received; nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
    /** The events received, as "name" or "name {key=value, ...}". */
    public static final List<String> events = new ArrayList<String>();

    public static void init(Context context, String apiKey) {
        Log.d("FlurryAgent", "init");
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    public static void logEvent(String eventName) {
        record(eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        record(eventName + " " + parameters);
    }

    private static synchronized void record(String event) {
        Log.i("FlurryAgent", event);
        events.add(event);
    }
}
