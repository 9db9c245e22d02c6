/*
 * Builds a fresh KoalaBannerAdView and Facebook AdView on each loadBanner call, and reports the
 * banner only once Facebook says the ad has loaded.
 */
package com.zalrara.pluto.ad;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zalrara.pluto.common.ListenerNotifier;
import com.xinmei.adsdk.nativeads.ADFactory.ADRequestSetting;
import com.xinmei.adsdk.nativeads.KoalaBannerAdView;
import com.xinmei.adsdk.nativeads.NativeAdListener.RequestBannerAdListener;

/**
 * A Facebook banner (the request's Facebook unit id) inside a KoalaBannerAdView.
 */
public final class FacebookBannerAdManager {
    private Context context;

    public FacebookBannerAdManager(Context context) {
        this.context = context;
    }

    public void loadBanner(ADRequestSetting setting, final RequestBannerAdListener listener) {
        final KoalaBannerAdView banner = new KoalaBannerAdView(context);
        AdView adView = new AdView(context, setting.getFacebookAdUnitId(), AdSize.BANNER_HEIGHT_50);
        // Added before loading, so the banner handed to onSuccess already holds the loaded ad.
        banner.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Facebook's own message and code pass through unchanged.
                ListenerNotifier.notifyAdFailed(listener, adError.getErrorMessage(), adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ListenerNotifier.notifyBannerLoaded(listener, banner);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        // Loading is asynchronous: loadBanner returns at once, and the result arrives through the
        // listener.
        adView.loadAd();
    }
}
