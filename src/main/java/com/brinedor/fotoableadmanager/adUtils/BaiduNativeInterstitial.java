package com.brinedor.fotoableadmanager.adUtils;

import com.brinedor.ads.wallmode.FotoNativeAd;

/**
 * The DU twin of KiKaNativeInterstitial: a BAIDU-type FotoNativeAd shown in LaunchBaiduActivity
 * and reloaded on "baiduexit".
 */
public class BaiduNativeInterstitial extends KiKaNativeInterstitial {

    /**
     * Only the native type and its name differ from KiKaNativeInterstitial.
     */
    public BaiduNativeInterstitial() {
        mNativeType = FotoNativeAd.NativeType.BAIDU;
        mTypeName = "baidu";
    }
}
