// Stand-in for the Xinmei/KIKA ad SDK's setup handler: the SDK's worker thread.
package com.xinmei.adsdk.utils;

import android.os.Handler;

public class HandlerUtils {
    private static Handler handler;

    public static void init() {
        handler = ThreadHelper.getWorkerHandler();
    }

    public static Handler getHandler() {
        return handler;
    }
}
