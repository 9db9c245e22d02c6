/*
 * Each method makes one org.json read inside a try block that catches every Exception, so callers
 * can chain reads with no checks; array items take no caller default and come back as null.
 */
package com.brinedor.fotoableadmanager.jsonparse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON reads that never throw: a null object, a missing key or a wrong type gives the default.
 */
public class JSONUtils {

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        try {
            return json.getJSONArray(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static JSONObject getJsonArrayItem(JSONArray array, int index) {
        try {
            return array.getJSONObject(index);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        try {
            return json.getString(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        try {
            // A stored number such as 3.9 comes back through intValue as 3, so only values with no
            // numeric reading fall back.
            return json.getInt(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
