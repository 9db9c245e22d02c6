// Stand-in for the Facebook Audience Network SDK: the interstitial's callbacks, called on the main thread.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
