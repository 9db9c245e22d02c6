// Stand-in for the Facebook Audience Network SDK: the callbacks of a single ad, called on the main thread.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
