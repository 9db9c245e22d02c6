// Stand-in for the Xinmei/KIKA ad SDK's controller log: logcat, gated by the SDK's debug switch.
package com.xinmei.adsdk.utils;

public class LogUtils {
    public static boolean isEnabled() {
        return SdkLog.isDebug();
    }

    public static void log(String msg) {
        SdkLog.d(msg);
    }
}
