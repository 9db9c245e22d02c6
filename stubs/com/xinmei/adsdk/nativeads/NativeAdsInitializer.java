// Stand-in for the Xinmei/KIKA ad SDK's start-up: nothing to set up locally.
package com.xinmei.adsdk.nativeads;

import com.xinmei.adsdk.utils.SdkLog;

public class NativeAdsInitializer {
    public static void init() {
        SdkLog.d("native ads init");
    }
}
