package com.brinedor.json;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void getStringArrayCopiesTheArraysStrings() throws Exception {
        JSONObject json = new JSONObject("{\"ids\":[\"a\",\"b\"]}");
        assertEquals(Arrays.asList("a", "b"), JsonUtil.getStringArray(json, "ids"));
        assertEquals(0, JsonUtil.getStringArray(json, "missing").size());
    }
}
