// Stand-in for Fabric Answers: each custom event is written to logcat, in the order received; nothing is sent.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", String.valueOf(event));
    }
}
