/*
 * Builds an AdMob banner for a request setting and reports the result through a banner listener.
 * The ad unit id is chosen first. A standard-size AdView is then wrapped in a KoalaBannerAdView
 * container that fills its parent, and the request starts only after the listener and container
 * are in place. On load, the caller receives the container, not the AdView.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalrara.pluto.helper.AdConfig2;
import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.KoalaBannerAdView;
import com.xinmei.adsdk.nativeads.NativeAdListener;

public final class BannerAdLoader {

    private Context context;

    public BannerAdLoader(Context context) {
        this.context = context;
    }

    public final void loadBanner(ADFactory.ADRequestSetting setting, final NativeAdListener.RequestBannerAdListener listener) {
        String adId = null;
        // Unit id priority: a per-oid entry in AdConfig2.admobUnitIdsByOid wins, then a non-empty
        // id carried by the setting, then a fixed default id.
        if (AdConfig2.admobUnitIdsByOid.containsKey(setting.getOid())) {
            adId = AdConfig2.admobUnitIdsByOid.get(setting.getOid());
        } else if (!TextUtils.isEmpty(setting.getAdmobAdUnitId())) {
            adId = setting.getAdmobAdUnitId();
        } else {
            adId = "ca-app-pub-0000000000000000/0000000000";
        }

        KoalaBannerAdView banner = new KoalaBannerAdView(context);
        banner.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);


        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Hands back the wrapping container so the caller can place the centred banner as
                // one view.
                listener.onSuccess(banner);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onFailure("AM banner ad failed to load", errorCode);
            }
        });
        banner.addView(adView, params);


        // The request is started last so the listener is already attached and the AdView already
        // sits in its container when a callback arrives.
        adView.loadAd(new AdRequest.Builder().build());

    }
}
