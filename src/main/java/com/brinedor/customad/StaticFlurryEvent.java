package com.brinedor.customad;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad events of this library, each sent to both Flurry and Fabric Answers.
 */
public class StaticFlurryEvent {

    /**
     * One key-value pair per event; the same name and pair go to both services.
     */
    public static void logFabricEvent(String event, String key, String value) {
        Map<String, String> para = new HashMap<>();
        para.put(key, value);
        FlurryAgent.logEvent(event, para);
        Answers.getInstance().logCustom(new CustomEvent(event).putCustomAttribute(key, value));
    }
}
