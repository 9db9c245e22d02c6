/*
 * Checks JsonUtil's lenient getters. Each one returns a value, or a fixed fallback on a missing
 * key, a wrong type or a null object, and none of them throws.
 */
package com.brinedor.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void getStringArrayCopiesTheArraysStrings() throws Exception {
        JSONObject json = new JSONObject("{\"ids\":[\"a\",\"b\",3],\"s\":\"x\"}");
        // Non-string elements are converted to text, so 3 becomes "3".
        assertEquals(Arrays.asList("a", "b", "3"), JsonUtil.getStringArray(json, "ids"));
        // A missing key, a non-array value and a null object all yield an empty list rather than
        // null.
        assertEquals(0, JsonUtil.getStringArray(json, "missing").size());
        assertEquals(0, JsonUtil.getStringArray(json, "s").size());
        assertEquals(0, JsonUtil.getStringArray(null, "ids").size());
    }

    @Test
    public void gettersReadValuesAndFallBackToDefaults() throws Exception {
        JSONObject json = new JSONObject("{\"s\":\"x\",\"i\":\"7\",\"f\":1.5,\"o\":{\"k\":1},"
                + "\"a\":[{\"k\":2}],\"b\":\"Yes\",\"n\":\"2\"}");
        assertEquals("x", JsonUtil.getJSONValue(json, "s"));
        assertEquals("", JsonUtil.getJSONValue(json, "missing"));
        assertEquals("", JsonUtil.getJSONValue(null, "s"));
        assertEquals("", JsonUtil.getJSONValue(json, null));
        // A numeric string is parsed: "7" gives 7, while the non-numeric "x" falls back to 0.
        assertEquals(7, JsonUtil.getJSONInteger(json, "i"));
        assertEquals(0, JsonUtil.getJSONInteger(json, "s"));
        assertEquals(7L, (long) JsonUtil.getJSONLong(json, "i"));
        assertEquals(1.5f, JsonUtil.getJSONFloat(json, "f"), 0f);
        assertEquals(1.5, JsonUtil.getJSONDouble(json, "f"), 0);
        assertEquals(1, JsonUtil.getJSONObject(json, "o").optInt("k"));
        // A non-object value gives null here, but `getJSONArray` on a non-array gives an empty
        // array instead.
        assertNull(JsonUtil.getJSONObject(json, "s"));
        assertEquals(0, JsonUtil.getJSONArray(json, "s").length());
        assertEquals(2, JsonUtil.getJsonArrayItem(JsonUtil.getJSONArray(json, "a"), 0).optInt("k"));
        // An index past the end gives null.
        assertNull(JsonUtil.getJsonArrayItem(JsonUtil.getJSONArray(json, "a"), 1));
        // "Yes" reads as true; "2" and a missing key read as false.
        assertTrue(JsonUtil.getJSONBoolean(json, "b"));
        assertFalse(JsonUtil.getJSONBoolean(json, "n"));
        assertFalse(JsonUtil.getJSONBoolean(json, "missing"));
    }
}
