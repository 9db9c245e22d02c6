// Stand-in for the Facebook Audience Network SDK: a full-screen ad; a load with a placement id is filled on the main looper, show() reports it
// displayed and then dismissed (nothing is drawn), after which it must be loaded again.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends PlacementAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                }
                if (listener != null) {
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
