// Stand-in for the Facebook Audience Network SDK: a native ad whose texts name its placement id and whose images have no URL; a load with a
// placement id is filled on the main looper, a registered view reports clicks.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;

public class NativeAd extends PlacementAd<AdListener> {

    public enum MediaCacheFlag {
        ICON,
        IMAGE;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private View registeredView;

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public String getAdTitle() {
        return "Title " + placementId;
    }

    public String getAdCallToAction() {
        return "Install " + placementId;
    }

    public String getAdSocialContext() {
        return "Social context " + placementId;
    }

    public Image getAdIcon() {
        return new Image(null);
    }

    public Image getAdCoverImage() {
        return new Image(null);
    }

    /** Nothing is fetched: with no URL the view is left without an image. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        loaded = false;
    }
}
