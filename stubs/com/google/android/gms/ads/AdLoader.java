// Stand-in for Google Mobile Ads (AdMob): loads native content ads; a load with an ad unit id is filled on the main looper with a
// NativeContentAd whose texts name the id.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final NativeContentAd.OnContentAdLoadedListener contentAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        contentAdListener = builder.contentAdListener;
        adListener = builder.adListener;
    }

    /**
     * The request is ignored and nothing is fetched: any non-empty ad unit id with a content
     * listener gets a locally made ad, unlike the real SDK, which can fail with no fill or a
     * network error.
     */
    public void loadAd(AdRequest adRequest) {
        final boolean filled = !TextUtils.isEmpty(adUnitId) && contentAdListener != null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    contentAdListener.onContentAdLoaded(new NativeContentAd(adUnitId));
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeContentAd.OnContentAdLoadedListener contentAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
