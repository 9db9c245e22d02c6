/*
 * Fills the inherited NativeBaseView views from one FotoNativeInfo. Missing texts become empty
 * strings and missing image URLs clear the image, so a card used for a second ad keeps nothing
 * from the first.
 */
package com.brinedor.ads.wallview;

import android.content.Context;

import com.brinedor.adcache.ADImageCache;
import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.customad.NativeBaseView;

/**
 * Ad card of the wall's charge style: the base card filled with the ad's texts, icon and cover.
 */
public class FotoWallChargeView extends NativeBaseView {

    public FotoWallChargeView(Context context) {
        super(context);
    }

    public void loadNativeView(FotoNativeInfo nativeInfo) {
        // Any failure, including a null nativeInfo, is caught below and only printed, leaving the
        // views as they were.
        try {
            nativeAdTitle.setText(nativeInfo.title != null ? nativeInfo.title : "");
            nativeAdBody.setText(nativeInfo.detail != null ? nativeInfo.detail : "");
            nativeAdCallToAction.setText(nativeInfo.action != null ? nativeInfo.action : "");

            if (nativeInfo.iconUrl != null) {
                ADImageCache.getInstance().loadADImage(getContext(), nativeInfo.iconUrl, nativeAdIcon, false);
            } else {
                nativeAdIcon.setImageBitmap(null);
            }

            if (nativeInfo.imageUrl != null) {
                ADImageCache.getInstance().loadADImage(getContext(), nativeInfo.imageUrl, nativeAdImage, false);
            } else {
                nativeAdImage.setImageBitmap(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
