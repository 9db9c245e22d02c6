// Stand-in for Google Mobile Ads (AdMob): the base of the native ad formats and their images (no image is fetched: no drawable, no URI).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
