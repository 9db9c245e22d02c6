// Stand-in for the Xinmei/KIKA ad SDK's helpers: its version and an advertising id made once per install and kept.
package com.xinmei.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SdkUtils {
    public static String getSdkVersion() {
        return "5.4.15";
    }

    public static String getGaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("koala_sdk", Context.MODE_PRIVATE);
        String gaid = prefs.getString("gaid", null);
        if (gaid == null) {
            gaid = UUID.randomUUID().toString();
            prefs.edit().putString("gaid", gaid).apply();
        }
        return gaid;
    }
}
