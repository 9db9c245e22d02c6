// Stand-in for the Facebook Audience Network SDK: loads a set of native ads for one placement id; a load with a placement id is filled with
// the requested number of ads on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private final int adsCount;
    private final List<NativeAd> ads = new ArrayList<NativeAd>();
    private int next;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int adsCount) {
        this.context = context;
        this.placementId = placementId;
        this.adsCount = adsCount;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(EnumSet<NativeAd.MediaCacheFlag> mediaCacheFlags) {
        final boolean filled = !TextUtils.isEmpty(placementId) && adsCount > 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ads.clear();
                next = 0;
                if (filled) {
                    for (int i = 0; i < adsCount; i++) {
                        NativeAd ad = new NativeAd(context, placementId);
                        ad.loadAd();
                        ads.add(ad);
                    }
                }
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdsLoaded();
                } else {
                    listener.onAdError(AdError.NO_FILL);
                }
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    /** The loaded ads in turn, starting again after the last; null before a fill. */
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        NativeAd ad = ads.get(next % ads.size());
        next++;
        return ad;
    }
}
