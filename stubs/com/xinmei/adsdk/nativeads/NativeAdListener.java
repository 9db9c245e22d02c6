// Stand-in for the Xinmei/KIKA ad SDK's callbacks, called on the main thread.
package com.xinmei.adsdk.nativeads;

import java.util.List;

public interface NativeAdListener {

    interface RequestAdListener {
        void onSuccess(NativeAd nativeAd);

        void onFailure(String errorMessage, int errorCode);
    }

    interface RequestAdListListener {
        void onSuccess(List<NativeAd> nativeAds);

        void onFailure(String errorMessage, int errorCode);
    }

    interface UpdateAdListListener {
        void onSuccess(String oid, List<NativeAd> nativeAds);

        void onFailure(String errorMessage, int errorCode);
    }

    interface RequestBannerAdListener {
        void onSuccess(KoalaBannerAdView view);

        void onFailure(String errorMessage, int errorCode);
    }

    interface PreloadAdListener {
        void onSuccess(String url);

        void onFailure(String errorMessage);
    }

    interface NativeAdClickedListener {
        void onAdClicked(String url);

        void onAdOpened(String url);

        /** A failure to register the ad's view; callers that do not care need not override it. */
        default void onFailure(String errorMessage) {
        }
    }

    interface RequestVideoAdListener {
        void onSuccess();

        void onFailure(String errorMessage, int errorCode);

        void onComplete();

        void onClick();

        void onClosed();
    }
}
