/*
 * Implements AdManager over Facebook native ads with two maps: one from each NativeAd handed out
 * to its Facebook ad, and one from a Facebook ad to its click listener. The expected order is
 * loadAd, then clickAd to register a view, then onAdCompleted to unregister it, then releaseAd to
 * destroy the ad. Completion and release both expect an ad that loadAd produced and releaseAd has
 * not yet removed.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.zalrara.pluto.common.ListenerNotifier;
import com.zalrara.pluto.helper.AdCallbacks;
import com.xinmei.adsdk.nativeads.ADFactory.ADRequestSetting;
import com.xinmei.adsdk.nativeads.AdManager;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener.NativeAdClickedListener;
import com.xinmei.adsdk.nativeads.NativeAdListener.PreloadAdListener;
import com.xinmei.adsdk.nativeads.NativeAdListener.RequestAdListListener;
import com.xinmei.adsdk.nativeads.NativeAdListener.RequestAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The "FB" source: loads Facebook native ads with the request's Facebook unit id and hands them
 * back as NativeAds. Facebook opens the ad itself when the registered view is clicked.
 */
public final class FacebookNativeAdManager implements AdManager {
    private Context context;
    private Map<NativeAd, com.facebook.ads.NativeAd> facebookAds = new HashMap<NativeAd, com.facebook.ads.NativeAd>();
    /**
     * Filled at clickAd and cleared at onAdCompleted or releaseAd, so a click reaches a listener
     * only while a view is registered.
     */
    private Map<com.facebook.ads.NativeAd, NativeAdClickedListener> clickListeners = new HashMap<com.facebook.ads.NativeAd, NativeAdClickedListener>();

    public FacebookNativeAdManager(Context context) {
        this.context = context;
    }

    @Override
    public void loadAd(final ADRequestSetting setting, final RequestAdListener listener) {
        // Final so that the listener below can read its title and use it as the key for its click
        // listener.
        final com.facebook.ads.NativeAd facebookAd = new com.facebook.ads.NativeAd(context, setting.getFacebookAdUnitId());
        facebookAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ListenerNotifier.notifyAdFailed(listener, adError.getErrorMessage(), adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                NativeAd nativeAd = new NativeAd(setting.getOid(), "FB", facebookAd.getAdTitle());
                // Stored before the listener is told, so a clickAd made from inside onSuccess
                // finds it.
                facebookAds.put(nativeAd, facebookAd);
                ListenerNotifier.notifyAdLoaded(listener, nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Looks up by the Facebook ad, since that is the only handle this callback holds.
                NativeAdClickedListener clickedListener = clickListeners.get(facebookAd);
                if (clickedListener != null) {
                    clickedListener.onAdClicked(null);
                }
            }
        });
        facebookAd.loadAd();
    }

    @Override
    public void loadAdList(ADRequestSetting setting, RequestAdListListener listener) {
        AdCallbacks.notifyAdListFailure(listener, "FB serves no ad lists", 1017);
    }

    @Override
    public void openAd(NativeAd nativeAd, PreloadAdListener listener) {
        AdCallbacks.notifyPreloadFailure(listener, "FB ad is opened by a click on its view");
    }

    @Override
    public void clickAd(NativeAd nativeAd, View view, NativeAdClickedListener listener) {
        com.facebook.ads.NativeAd facebookAd = facebookAds.get(nativeAd);
        // Stored before the view is registered, so a click right after registration still finds
        // it; a second clickAd for the same ad replaces the listener.
        clickListeners.put(facebookAd, listener);
        facebookAd.registerViewForInteraction(view);
    }

    @Override
    public void onAdCompleted(NativeAd nativeAd) {
        com.facebook.ads.NativeAd facebookAd = facebookAds.get(nativeAd);
        clickListeners.remove(facebookAd);
        // Unregisters the view but keeps the ad in facebookAds, so a later clickAd can register a
        // view again.
        facebookAd.unregisterView();
    }

    @Override
    public void releaseAd(NativeAd nativeAd) {
        com.facebook.ads.NativeAd facebookAd = facebookAds.remove(nativeAd);
        clickListeners.remove(facebookAd);
        facebookAd.destroy();
    }

    @Override
    public void onAdImpression(NativeAd nativeAd) {
        // Facebook counts impressions itself.
    }

    @Override
    public void onAdDismissed(NativeAd nativeAd) {
    }
}
