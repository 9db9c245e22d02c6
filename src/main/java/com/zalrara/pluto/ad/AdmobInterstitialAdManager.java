/*
 * Wraps one AdMob InterstitialAd per instance. loadAd sets the unit id, installs the listener and
 * starts the load; load results go to the request listener, and the open event goes to whichever
 * listener the latest showAd stored. loadAd must come first, because until a load finishes
 * isLoaded is false and showAd reports failure.
 */
package com.zalrara.pluto.ad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalrara.pluto.common.ListenerNotifier;
import com.zalrara.pluto.helper.AdConfig2;
import com.xinmei.adsdk.nativeads.ADFactory.ADRequestSetting;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener.PreloadAdListener;
import com.xinmei.adsdk.nativeads.NativeAdListener.RequestAdListener;

/**
 * One AdMob interstitial; the unit id is the per-oid one in AdConfig2, else the request's. The
 * NativeAd handed back only stands for it; showAd shows the interstitial this manager loaded.
 */
public final class AdmobInterstitialAdManager {
    private InterstitialAd interstitialAd;
    private PreloadAdListener showListener;

    public AdmobInterstitialAdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
    }

    public void loadAd(final ADRequestSetting setting, final RequestAdListener listener) {
        String adId = setting.getAdmobAdUnitId();
        if (AdConfig2.admobUnitIdsByOid.containsKey(setting.getOid())) {
            adId = AdConfig2.admobUnitIdsByOid.get(setting.getOid());
        }
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The NativeAd carries only the oid and the "AM" code, with null in place of a
                // title.
                ListenerNotifier.notifyAdLoaded(listener, new NativeAd(setting.getOid(), "AM", null));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ListenerNotifier.notifyAdFailed(listener, "AM interstitial ad failed to load", errorCode);
            }

            @Override
            public void onAdOpened() {
                if (showListener != null) {
                    // Success is reported with null once the interstitial actually opens, not when
                    // show is called.
                    showListener.onSuccess(null);
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd(NativeAd nativeAd, PreloadAdListener listener) {
        // A show before the load finishes, or after a failed one, reports failure and leaves
        // showListener unchanged.
        if (!interstitialAd.isLoaded()) {
            ListenerNotifier.notifyPreloadFailed(listener, "AM interstitial ad not loaded");
            return;
        }
        // Stored before show so that onAdOpened, which fires later, can reach it.
        showListener = listener;
        interstitialAd.show();
    }
}
