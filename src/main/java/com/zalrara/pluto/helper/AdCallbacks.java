/*
 * One null-guarded forwarder per event: request, list, banner, preload and click failures, plus
 * the video listener's success, failure, completion, click and close events. Unlike
 * ListenerNotifier, these also carry refusals such as unsupported list requests and wrong click
 * views.
 */
package com.zalrara.pluto.helper;

import com.xinmei.adsdk.nativeads.NativeAdListener;

/**
 * Reports the agent's failures and the video ad's events to the caller; a null listener is skipped.
 */
public final class AdCallbacks {
    /** The code of every video failure except the load timeout (1026). */
    public static final int VIDEO_NO_FILL = 1025;

    public static void notifyAdFailure(NativeAdListener.RequestAdListener listener, String errorMessage, int error) {
        if (listener != null) {
            listener.onFailure(errorMessage, error);
        }
    }

    /**
     * The AdMob and Facebook native managers call this with code 1017 to refuse every list
     * request.
     */
    public static void notifyAdListFailure(NativeAdListener.RequestAdListListener listener, String errorMessage, int error) {
        if (listener != null) {
            listener.onFailure(errorMessage, error);
        }
    }

    public static void notifyBannerFailure(NativeAdListener.RequestBannerAdListener listener, String errorMessage, int error) {
        if (listener != null) {
            listener.onFailure(errorMessage, error);
        }
    }

    public static void notifyPreloadFailure(NativeAdListener.PreloadAdListener listener, String errorMessage) {
        if (listener != null) {
            listener.onFailure(errorMessage);
        }
    }

    /**
     * Click failures carry only a message; the AdMob manager uses this when the view is not a
     * NativeContentAdView.
     */
    public static void notifyClickFailure(NativeAdListener.NativeAdClickedListener listener, String errorMessage) {
        if (listener != null) {
            listener.onFailure(errorMessage);
        }
    }

    public static void notifyVideoSuccess(NativeAdListener.RequestVideoAdListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Callers pass only a message, and the code is always VIDEO_NO_FILL, so a timeout with code
     * 1026 cannot come through this method.
     */
    public static void notifyVideoFailure(NativeAdListener.RequestVideoAdListener listener, String errorMessage) {
        if (listener != null) {
            listener.onFailure(errorMessage, VIDEO_NO_FILL);
        }
    }

    public static void notifyVideoComplete(NativeAdListener.RequestVideoAdListener listener) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public static void notifyVideoClick(NativeAdListener.RequestVideoAdListener listener) {
        if (listener != null) {
            listener.onClick();
        }
    }

    public static void notifyVideoClosed(NativeAdListener.RequestVideoAdListener listener) {
        if (listener != null) {
            listener.onClosed();
        }
    }
}
