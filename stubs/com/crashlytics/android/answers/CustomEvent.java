// Stand-in for Fabric Answers: a named event with its attributes, in the order they were put.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public CustomEvent(String name) {
        this.name = name;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    /** "name" or "name {key=value, ...}". */
    @Override
    public String toString() {
        return attributes.isEmpty() ? name : name + " " + attributes;
    }
}
