// Stand-in for the Xinmei/KIKA ad SDK's debug switch.
package com.xinmei.adsdk.nativeads;

import com.xinmei.adsdk.config.SdkConfig;

public class DebugSettings {
    public static void setDebug(boolean debug) {
        SdkConfig.debug = debug;
    }
}
