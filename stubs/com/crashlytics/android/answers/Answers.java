// Stand-in for Fabric Answers: each custom event is written to logcat and kept in memory in the order received; nothing is sent.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers instance = new Answers();

    public final List<CustomEvent> events = new ArrayList<CustomEvent>();

    public static Answers getInstance() {
        return instance;
    }

    public synchronized void logCustom(CustomEvent event) {
        Log.i("Answers", String.valueOf(event));
        events.add(event);
    }
}
