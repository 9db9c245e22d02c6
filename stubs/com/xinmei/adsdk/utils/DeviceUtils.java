// Stand-in for the Xinmei/KIKA ad SDK's device info: nothing is collected.
package com.xinmei.adsdk.utils;

import android.content.Context;

public class DeviceUtils {
    public static void init(Context context) {
        SdkLog.d("device info init");
    }

    public static void refresh(Context context) {
        SdkLog.d("device info refresh");
    }
}
