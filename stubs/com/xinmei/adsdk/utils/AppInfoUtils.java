// Stand-in for the Xinmei/KIKA ad SDK's app info: nothing is collected.
package com.xinmei.adsdk.utils;

import android.content.Context;

public class AppInfoUtils {
    public static void init(Context context) {
        SdkLog.d("app info init");
    }
}
