// Stand-in for the Facebook Audience Network SDK: the banner sizes (the stand-in banner draws nothing, so a size is only a name).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
