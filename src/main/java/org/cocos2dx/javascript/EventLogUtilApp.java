/*
 * Sends each app event to two analytics services, Flurry and Crashlytics Answers, so both record
 * the same event name and attributes. The three static overloads differ only in how attributes are
 * supplied: none, a single key/value pair, or a caller-built map. No state is kept between calls.
 */
package org.cocos2dx.javascript;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EventLogUtilApp {
    /**
     * app事件log
     *
     * @param eventName 事件名称
     */
    public static void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
        Answers.getInstance().logCustom(new CustomEvent(eventName));
    }

    /**
     * app事件log
     *
     * @param eventName 事件名称
     * @param key       属性key
     * @param value     属性值
     */
    public static void logEvent(String eventName, String key, String value) {
        // The single pair is wrapped in a new map because the Flurry call used here takes its
        // attributes as a Map.
        Map<String, String> para = new HashMap<>();
        para.put(key, value);
        FlurryAgent.logEvent(eventName, para);
        Answers.getInstance().logCustom(new CustomEvent(eventName).putCustomAttribute(key, value));

    }

    /**
     * app事件log
     *
     * @param eventName 事件名称
     * @param para      自含参数
     */
    public static void logEvent(String eventName, Map<String, String> para) {
        // Copies every map entry onto the Answers event; the same map object is passed to Flurry
        // as it is.
        CustomEvent event = new CustomEvent(eventName);
        Set<String> keys = para.keySet();
        for (String key : keys) {
            event.putCustomAttribute(key, para.get(key));
        }
        FlurryAgent.logEvent(eventName, para);
        Answers.getInstance().logCustom(event);
    }

}
