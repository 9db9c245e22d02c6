/*
 * Sets up the DuAd native ad network and the ADImageCache singleton, and records in isBaiduInit
 * whether the DuAd setup call finished. The DuAd step runs only when the package name matches one
 * fixed name. Failures in either step are printed and swallowed, so initSDK returns normally in
 * every case.
 */
package com.brinedor.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.duapps.ad.base.DuAdNetwork;
import com.brinedor.adcache.ADImageCache;

import java.util.ArrayList;

public class AbroadNativeInit {

    /**
     * Becomes true only after DuAdNetwork.init returns, is reset to false if that step throws, and
     * otherwise keeps its current value, which starts as false.
     */
    public static boolean isBaiduInit = false;

    public static void initSDK(Context context, ArrayList<Class<? extends Activity>> list) {

        initDuAdSDK(context);

        // The cache gets its own catch so that a failure here is printed and swallowed, just like
        // a DuAd failure.
        try {
            ADImageCache.initInstance(context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Returns false for every input, and none of the arguments are read.
     */
    public boolean HandleResult(int requestCode, int resultCode, Intent data,
                                Activity activity) {
        return false;
    }


    private static void initDuAdSDK(Context context) {

        try {
            
            Log.e("AbroadNativeInit", "initDuAdSDK: ");
            boolean needInitBaiDU = false;
            String key = "{\"native\": [{\"pid\": \"10749\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]}]}";
            if (context.getPackageName().equalsIgnoreCase("com.brinedor.videoeditor")) {
                needInitBaiDU = true;
                key = "{\"native\": [{\"pid\": \"11011\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"10990\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"11114\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]}, {\"pid\": \"11115\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"11119\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]}]}";
            }

            // For any other package, needInitBaiDU stays false, so the DuAd SDK is never
            // initialized and isBaiduInit is left unchanged.
            if (needInitBaiDU) {
                DuAdNetwork.init(context, key);
                isBaiduInit = true;
            }

        } catch (Throwable e) {
            isBaiduInit = false;
            e.printStackTrace();
        }
    }

}
