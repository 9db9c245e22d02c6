// Stand-in for the Facebook Audience Network SDK: what its interstitial and native ads share; a load with a placement id is filled on the
// main looper, an empty one answers no fill.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

abstract class PlacementAd<L extends AdListener> implements Ad {
    final Handler handler = new Handler(Looper.getMainLooper());
    final String placementId;
    L listener;
    boolean loaded;

    PlacementAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        final boolean filled = !TextUtils.isEmpty(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdLoaded(PlacementAd.this);
                } else {
                    listener.onError(PlacementAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }
}
