// Stand-in for Google Mobile Ads (AdMob): a native content ad whose texts name its ad unit id and whose images have no URI.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    private final String adUnitId;

    /** Made by the stand-in's AdLoader. */
    public NativeContentAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public CharSequence getHeadline() {
        return "Headline " + adUnitId;
    }

    public CharSequence getBody() {
        return "Body " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Open " + adUnitId;
    }

    public NativeAd.Image getLogo() {
        return new EmptyImage();
    }

    public List<NativeAd.Image> getImages() {
        List<NativeAd.Image> images = new ArrayList<NativeAd.Image>();
        images.add(new EmptyImage());
        return images;
    }

    public void destroy() {
    }

    private static class EmptyImage extends NativeAd.Image {
        @Override
        public Drawable getDrawable() {
            return null;
        }

        @Override
        public Uri getUri() {
            return null;
        }
    }
}
