// Stand-in for the Xinmei/KIKA ad SDK's threads: a main-looper handler and one worker thread's handler.
package com.xinmei.adsdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHelper {
    private static Handler mainHandler;
    private static Handler workerHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static synchronized Handler getWorkerHandler() {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("koala-worker");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        return workerHandler;
    }
}
