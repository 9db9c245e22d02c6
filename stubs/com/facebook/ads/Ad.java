// Stand-in for the Facebook Audience Network SDK: an ad object (interstitial, native, banner); loads are filled locally, nothing is fetched.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
