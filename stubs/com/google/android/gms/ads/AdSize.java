// Stand-in for Google Mobile Ads (AdMob): the banner sizes (the stand-in banner draws nothing, so a size is only a name).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
