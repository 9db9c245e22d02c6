/*
 * Implements AdManager for AdMob native content ads. loadAd starts one AdLoader per request and
 * wraps each loaded ad in a NativeAd that keys the admobAds map. clickAd binds the stored ad to
 * the caller's view, and releaseAd removes and destroys it. Ad lists and direct opening are
 * refused through AdCallbacks, and the completion, impression and dismissal hooks do nothing.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zalrara.pluto.common.ListenerNotifier;
import com.zalrara.pluto.helper.AdCallbacks;
import com.zalrara.pluto.helper.AdConfig2;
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
 * The "AM" source: loads AdMob native content ads and hands them back as NativeAds. The unit id is
 * the per-oid one in AdConfig2, else the request's. AdMob opens the ad itself when its
 * NativeContentAdView is clicked.
 */
public final class AdmobNativeAdManager implements AdManager {
    private Context context;
    /**
     * Maps each NativeAd handed out to the AdMob ad behind it until releaseAd; lookups depend on
     * NativeAd's equals and hashCode.
     */
    private Map<NativeAd, NativeContentAd> admobAds = new HashMap<NativeAd, NativeContentAd>();

    public AdmobNativeAdManager(Context context) {
        this.context = context;
    }

    @Override
    public void loadAd(final ADRequestSetting setting, final RequestAdListener listener) {
        String adId = setting.getAdmobAdUnitId();
        if (AdConfig2.admobUnitIdsByOid.containsKey(setting.getOid())) {
            adId = AdConfig2.admobUnitIdsByOid.get(setting.getOid());
        }
        new AdLoader.Builder(context, adId).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                // String.valueOf turns a null headline into the text "null", so the title is never
                // null.
                NativeAd nativeAd = new NativeAd(setting.getOid(), "AM", String.valueOf(ad.getHeadline()));
                // Stored before the listener hears of the ad, so a clickAd made from inside
                // onSuccess already finds it.
                admobAds.put(nativeAd, ad);
                ListenerNotifier.notifyAdLoaded(listener, nativeAd);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                ListenerNotifier.notifyAdFailed(listener, "AM native ad failed to load", errorCode);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void loadAdList(ADRequestSetting setting, RequestAdListListener listener) {
        // Always fails with code 1017, the same code the Facebook native manager uses for this
        // refusal.
        AdCallbacks.notifyAdListFailure(listener, "AM serves no ad lists", 1017);
    }

    @Override
    public void openAd(NativeAd nativeAd, PreloadAdListener listener) {
        AdCallbacks.notifyPreloadFailure(listener, "AM ad is opened by a click on its view");
    }

    @Override
    public void clickAd(NativeAd nativeAd, View view, NativeAdClickedListener listener) {
        // Binding happens only on a NativeContentAdView; any other view gets a click failure and
        // the ad stays unbound.
        if (view instanceof NativeContentAdView) {
            ((NativeContentAdView) view).setNativeAd(admobAds.get(nativeAd));
        } else {
            AdCallbacks.notifyClickFailure(listener, "AM ad needs a NativeContentAdView");
        }
    }

    @Override
    public void onAdCompleted(NativeAd nativeAd) {
    }

    @Override
    public void releaseAd(NativeAd nativeAd) {
        // remove returns null for an unknown or already released ad, so a second releaseAd does
        // nothing.
        NativeContentAd ad = admobAds.remove(nativeAd);
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void onAdImpression(NativeAd nativeAd) {
        // AdMob counts impressions itself.
    }

    @Override
    public void onAdDismissed(NativeAd nativeAd) {
    }
}
