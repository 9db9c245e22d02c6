/*
 * Each loadAd replaces interstitialAd with a new object, so showAd always shows the one from the
 * latest load. Load results go to the request listener, and the display event goes to the listener
 * stored by showAd. A showAd before any loadAd finds a null interstitial and reports failure.
 */
package com.zalrara.pluto.ad;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zalrara.pluto.common.ListenerNotifier;
import com.xinmei.adsdk.nativeads.ADFactory.ADRequestSetting;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener.PreloadAdListener;
import com.xinmei.adsdk.nativeads.NativeAdListener.RequestAdListener;

/**
 * One Facebook interstitial, loaded with the request's Facebook unit id. The NativeAd handed back
 * only stands for it; showAd shows the interstitial this manager loaded.
 */
public final class FacebookInterstitialAdManager {
    private Context context;
    private InterstitialAd interstitialAd;
    private PreloadAdListener showListener;

    public FacebookInterstitialAdManager(Context context) {
        this.context = context;
    }

    public void loadAd(final ADRequestSetting setting, final RequestAdListener listener) {
        interstitialAd = new InterstitialAd(context, setting.getFacebookAdUnitId());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (showListener != null) {
                    // Success is reported when Facebook actually displays the interstitial, with
                    // null in place of an ad.
                    showListener.onSuccess(null);
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                ListenerNotifier.notifyAdFailed(listener, adError.getErrorMessage(), adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The NativeAd holds only the oid and "FB", with no title.
                ListenerNotifier.notifyAdLoaded(listener, new NativeAd(setting.getOid(), "FB", null));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    public void showAd(NativeAd nativeAd, PreloadAdListener listener) {
        // Stored before show because the displayed callback can reach it only through this field.
        showListener = listener;
        // show returns false when nothing is loaded, so both a missing interstitial and an unready
        // one end in a failure report.
        if (interstitialAd == null || !interstitialAd.show()) {
            ListenerNotifier.notifyPreloadFailed(listener, "FB interstitial ad not loaded");
        }
    }
}
