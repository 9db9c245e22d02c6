/*
 * Wraps a native ad from the Facebook, DuAd or com.xinmei SDK behind common display strings and
 * image URLs, keeping the SDK object in nativeData. Each static factory copies the SDK getters
 * into a new instance and returns null if any getter throws. infoFormNative picks the factory by
 * runtime type and returns null for any other type, including null. The instance methods dispatch
 * on nativeData's type to register or unregister a click view, or to destroy the ad. Every method
 * catches and prints Throwable.
 */
package com.brinedor.ads;

import android.view.View;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.zalrara.pluto.ad.KoalaADAgent;
import com.xinmei.adsdk.nativeads.NativeAdListener;

import java.io.Serializable;

public class FotoNativeInfo implements Serializable{

    /**
     * Typed as Object so one class can carry any of the three SDK ads. DuAdNativeView checks it
     * for DuNativeAd to decide whether to add a choices badge.
     */
    public Object nativeData; 

    public String title;
    public String detail;
    public String action;

    public String iconUrl;
    public String imageUrl;

    /**
     * Only Facebook and DuAd objects are destroyed; a com.xinmei ad, or any other type, is left as
     * is.
     */
    public void destoryAd(){
        try {
            if(nativeData != null) {
                if( nativeData instanceof NativeAd) {
                    NativeAd nad = (NativeAd)nativeData;
                    nad.destroy();
                } else if (nativeData instanceof DuNativeAd) {
                    DuNativeAd nad = (DuNativeAd)nativeData;
                    nad.destory();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The com.xinmei ad is unregistered through the static KoalaADAgent rather than through the ad
     * object.
     */
    public void unregisterView(){
        try {
            if(nativeData != null) {
                if( nativeData instanceof NativeAd) {
                    NativeAd nad = (NativeAd)nativeData;
                    nad.unregisterView();
                } else if (nativeData instanceof DuNativeAd) {
                    DuNativeAd nad = (DuNativeAd)nativeData;
                    nad.unregisterView();
                } else if (nativeData instanceof com.xinmei.adsdk.nativeads.NativeAd) {
                    com.xinmei.adsdk.nativeads.NativeAd nad = (com.xinmei.adsdk.nativeads.NativeAd)nativeData;
                    KoalaADAgent.unregisterNativeAdView(nad);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void registerViewForInteraction(View view){
        try {
            // A null view or null ad registers nothing.
            if(nativeData != null && view != null) {
                if(nativeData instanceof NativeAd) {
                    NativeAd nad = (NativeAd)nativeData;
                    nad.registerViewForInteraction(view);
                }else if(nativeData instanceof DuNativeAd){
                    DuNativeAd nad = (DuNativeAd)nativeData;
                    nad.registerViewForInteraction(view);
                } else if (nativeData instanceof com.xinmei.adsdk.nativeads.NativeAd) {
                    com.xinmei.adsdk.nativeads.NativeAd nad = (com.xinmei.adsdk.nativeads.NativeAd)nativeData;
                    // Both callbacks are empty, so clicks on a com.xinmei ad are not passed on
                    // from here.
                    KoalaADAgent.registerNativeAdView(nad, view, new NativeAdListener.NativeAdClickedListener() {
                        @Override
                        public void onAdClicked(String s) {

                        }

                        @Override
                        public void onAdOpened(String s) {

                        }
                    });
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static FotoNativeInfo infoFromFBNative(NativeAd nativeAd){
        FotoNativeInfo foto_info = null;
        try {
            // The instance exists before the getters run, so the catch resets it to null rather
            // than return a half-filled object.
            foto_info = new FotoNativeInfo();

            foto_info.action = nativeAd.getAdCallToAction();
            foto_info.title = nativeAd.getAdTitle();
            foto_info.detail = nativeAd.getAdSocialContext();

            // A null icon or cover image throws here, and the whole result becomes null.
            foto_info.iconUrl = nativeAd.getAdIcon().getUrl();
            foto_info.imageUrl = nativeAd.getAdCoverImage().getUrl();

            foto_info.nativeData = nativeAd;

        } catch (Throwable throwable) {
            foto_info = null;

            throwable.printStackTrace();
        }

        return foto_info;
    }

    public static FotoNativeInfo infoFromDUNative(DuNativeAd duNativeAd) {
        FotoNativeInfo fotoNativeInfo = null;

        try {
            fotoNativeInfo = new FotoNativeInfo();
            fotoNativeInfo.action = duNativeAd.getCallToAction();
            fotoNativeInfo.title = duNativeAd.getTitle();
            fotoNativeInfo.detail = duNativeAd.getShortDesc();

            fotoNativeInfo.iconUrl = duNativeAd.getIconUrl();
            fotoNativeInfo.imageUrl = duNativeAd.getImageUrl();

            fotoNativeInfo.nativeData = duNativeAd;
        } catch (Throwable exception) {
            fotoNativeInfo = null;

            exception.printStackTrace();
        }

        return fotoNativeInfo;
    }

    public static FotoNativeInfo infoFormKiKaNative(com.xinmei.adsdk.nativeads.NativeAd nad) {

        FotoNativeInfo fotoNativeInfo = null;

        try {
            fotoNativeInfo = new FotoNativeInfo();
            fotoNativeInfo.action = nad.getCallToAction();
            fotoNativeInfo.title = nad.getTitle();
            fotoNativeInfo.detail = nad.getDescription();

            fotoNativeInfo.iconUrl = nad.getIcon();
            // The cover comes from the creatives map under the key "1200x628". A missing key
            // leaves imageUrl null, and the views then clear the image. A value that is not a
            // String throws, making the result null.
            fotoNativeInfo.imageUrl = (String) nad.getCreatives().get("1200x628");

            fotoNativeInfo.nativeData = nad;
        } catch (Throwable exception) {
            fotoNativeInfo = null;

            exception.printStackTrace();
        }

        return fotoNativeInfo;
    }

    public static FotoNativeInfo infoFormNative(Object data) {

        FotoNativeInfo fotoNativeInfo = null;

        try {
            if (data instanceof NativeAd) {
                NativeAd nativeAd = (NativeAd)data;
                fotoNativeInfo = infoFromFBNative(nativeAd);
            } else if (data instanceof DuNativeAd) {
                DuNativeAd nativeAd = (DuNativeAd)data;
                fotoNativeInfo = infoFromDUNative(nativeAd);
            } else if(data instanceof com.xinmei.adsdk.nativeads.NativeAd) {
                com.xinmei.adsdk.nativeads.NativeAd nativeAd = (com.xinmei.adsdk.nativeads.NativeAd)data;
                fotoNativeInfo = infoFormKiKaNative(nativeAd);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return fotoNativeInfo;
    }
}
