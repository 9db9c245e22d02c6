// Stand-in for the Xinmei/KIKA ad SDK's listener helper: passes results on at once, nothing for a null listener.
package com.xinmei.adsdk.utils;

import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;

public class ListenerNotifier {
    public static void notifyAdLoaded(NativeAdListener.RequestAdListener listener, NativeAd ad) {
        if (listener != null) {
            listener.onSuccess(ad);
        }
    }

    public static void notifyAdFailed(NativeAdListener.RequestAdListener listener, String message, int code) {
        if (listener != null) {
            listener.onFailure(message, code);
        }
    }
}
