// Stand-in for the Xinmei/KIKA ad SDK's usage statistics: written to logcat, nothing is sent.
package com.xinmei.adsdk.stats.collector;

import android.content.Context;

import com.xinmei.adsdk.utils.SdkLog;

public class StatsCollector {
    public static void init(Context context) {
        SdkLog.d("stats init");
    }

    public static void collect(Context context) {
        SdkLog.d("stats collected");
    }
}
