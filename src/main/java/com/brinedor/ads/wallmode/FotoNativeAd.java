/*
 * Hides three native-ad SDKs behind one load call. loadAd builds the SDK ad for the chosen type,
 * hooks its listener and starts the load. Every SDK callback goes through reportLoaded,
 * reportFailed or reportClicked, which post to the listener. A loaded ad is first turned into a
 * FotoNativeInfo by the factory for its type. Only the Facebook and du ads are kept in curAd for
 * release; the KIKA load keeps no handle.
 */
package com.brinedor.ads.wallmode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brinedor.ads.FotoNativeInfo;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.zalrara.pluto.ad.KoalaADAgent;
import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.NativeAdListener;

/**
 * Loads one native ad from Facebook, du (BAIDU) or KIKA and reports it as a FotoNativeInfo whose
 * nativeData is the SDK ad. Every callback comes on the main thread. destoryAd releases the SDK
 * ad and drops the listener, so nothing is reported after it.
 */
public class FotoNativeAd {

    private static final String TAG = "FotoNativeAd";

    public enum NativeType {
        FACEBOOK,
        BAIDU,
        KIKA;
    }

    public interface FotoNativeAdLisener {
        public void onLoaded(FotoNativeInfo ad, NativeType adtype);
        public void onFailed(int errcode, NativeType adtype);
        public void onClicked(NativeType adtype);
    }

    private Context mContext;
    private FotoNativeAdLisener lisener;
    /**
     * Bound to the main looper, so posts made from any SDK callback thread run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // The Facebook or du ad of the latest loadAd, released by destoryAd.
    private Object curAd;

    public FotoNativeAd(Context context) {
        mContext = context;
    }

    public void setAdLisener(FotoNativeAdLisener lis) {
        lisener = lis;
    }

    /**
     * id is the Facebook placement id, the du id as a decimal integer, or the KIKA request id.
     * Each call replaces curAd with the new ad.
     */
    public void loadAd(String id, final NativeType type) {
        try {
            if (type == NativeType.FACEBOOK) {
                NativeAd nativeAd = new NativeAd(mContext, id);
                curAd = nativeAd;
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        // SDK error codes pass through unchanged; only failures raised in this
                        // class use -1.
                        reportFailed(adError.getErrorCode(), type);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        reportLoaded(FotoNativeInfo.infoFromFBNative((NativeAd) ad), type);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        reportClicked(type);
                    }
                });
                nativeAd.loadAd();
            } else if (type == NativeType.BAIDU) {
                // A non-numeric id throws NumberFormatException here, which the catch below turns
                // into a failure with code -1.
                DuNativeAd duNativeAd = new DuNativeAd(mContext, Integer.parseInt(id));
                curAd = duNativeAd;
                duNativeAd.setMobulaAdListener(new DuAdListener() {
                    @Override
                    public void onError(DuNativeAd ad, AdError error) {
                        reportFailed(error.getErrorCode(), type);
                    }

                    @Override
                    public void onAdLoaded(DuNativeAd ad) {
                        reportLoaded(FotoNativeInfo.infoFromDUNative(ad), type);
                    }

                    @Override
                    public void onClick(DuNativeAd ad) {
                        reportClicked(type);
                    }
                });
                duNativeAd.load();
            } else {
                // The KIKA agent is initialised on first use, with the application context rather
                // than mContext.
                if (!KoalaADAgent.sdkIsInit()) {
                    KoalaADAgent.init(mContext.getApplicationContext());
                }
                KoalaADAgent.loadAd(new ADFactory.ADRequestSetting(id), new NativeAdListener.RequestAdListener() {
                    @Override
                    public void onSuccess(com.xinmei.adsdk.nativeads.NativeAd nativeAd) {
                        reportLoaded(FotoNativeInfo.infoFormKiKaNative(nativeAd), type);
                    }

                    @Override
                    public void onFailure(String errorMessage, int errorCode) {
                        reportFailed(errorCode, type);
                    }
                });
            }
        } catch (Throwable e) {
            // Any throw while building or starting a load is reported as failure -1 through the
            // same posted path, never to the caller.
            Log.e(TAG, "loadAd: " + e);
            reportFailed(-1, type);
        }
    }

    /**
     * Clearing lisener first means runnables already posted but not yet run find null and report
     * nothing. The KIKA ad has no stored handle, so nothing is released for it here.
     */
    public void destoryAd() {
        lisener = null;
        if (curAd instanceof NativeAd) {
            ((NativeAd) curAd).destroy();
        } else if (curAd instanceof DuNativeAd) {
            ((DuNativeAd) curAd).destory();
        }
        curAd = null;
    }

    // A factory gives null when the ad lacks a field it reads; that ad is reported as failed.
    private void reportLoaded(final FotoNativeInfo info, final NativeType type) {
        if (info == null) {
            reportFailed(-1, type);
            return;
        }
        // info and type are captured when posting, but lisener is read only when the runnable
        // runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lisener != null) {
                    lisener.onLoaded(info, type);
                }
            }
        });
    }

    private void reportFailed(final int errcode, final NativeType type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lisener != null) {
                    lisener.onFailed(errcode, type);
                }
            }
        });
    }

    private void reportClicked(final NativeType type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lisener != null) {
                    lisener.onClicked(type);
                }
            }
        });
    }
}
