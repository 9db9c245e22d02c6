// Stand-in for the Xinmei/KIKA ad SDK's manager of one ad source: loads ads and follows their life cycle.
package com.xinmei.adsdk.nativeads;

import android.view.View;

public interface AdManager {
    void loadAd(ADFactory.ADRequestSetting setting, NativeAdListener.RequestAdListener listener);

    void loadAdList(ADFactory.ADRequestSetting setting, NativeAdListener.RequestAdListListener listener);

    void openAd(NativeAd nativeAd, NativeAdListener.PreloadAdListener listener);

    void releaseAd(NativeAd nativeAd);

    void onAdImpression(NativeAd nativeAd);

    void onAdDismissed(NativeAd nativeAd);

    void clickAd(NativeAd nativeAd, View view, NativeAdListener.NativeAdClickedListener listener);

    void onAdCompleted(NativeAd nativeAd);
}
