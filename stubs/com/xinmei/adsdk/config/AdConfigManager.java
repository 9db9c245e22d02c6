// Stand-in for the Xinmei/KIKA ad SDK's remote ad config: nothing is fetched, the defaults stay.
package com.xinmei.adsdk.config;

import android.content.Context;

import com.xinmei.adsdk.utils.SdkLog;

public class AdConfigManager {
    private static final int configUpdateIntervalHours = 6;

    public static void init(Context context) {
        SdkLog.d("ad config init");
    }

    public static void updateAdConfig(Context context) {
        SdkLog.d("ad config update: nothing is fetched");
    }

    public static int getConfigUpdateIntervalHours() {
        return configUpdateIntervalHours;
    }

    public static String[] getDefaultAdSources() {
        return SdkConfig.defaultAdSources;
    }
}
