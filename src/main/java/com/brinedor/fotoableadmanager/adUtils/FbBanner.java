package com.brinedor.fotoableadmanager.adUtils;

import android.content.Context;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;

/**
 * 以Facebook原生广告作为横幅广告展示
 */
public class FbBanner extends BaseInterstitial {

    private FotoNativeAd mFBNativeAd;

    public void init(String id, String name, int priority, int outTime, Context context,
                     boolean cacheMode, int probability,
                     int delay, int maxShowCount) {
        super.init(id, name, priority, outTime, context, cacheMode, probability, delay, maxShowCount);

        mType = "FbBanner";
        log("FbBanner -- init()");
        if (mCacheMode) {
            load();
        }

    }

    /**
     * The native ad and its listener are created only while hasLoad is false. Later calls only
     * reload, and only when no ad is ready, so a ready ad is never replaced.
     */
    public void load() {

        try {
            if (hasLoad == false) {
                log("FbBanner -- load()");
                super.load();
                mFBNativeAd = new FotoNativeAd(mContext);
                mFBNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
                    @Override
                    public void onLoaded(FotoNativeInfo fono_info, FotoNativeAd.NativeType nativeType) {

                        mIsReady = true;
                        curAdInfo = fono_info;
                        mLastInit = getNowTime();
                        mIsLoading = false;

                        log("FbBanner -- onLoaded()");
                    }

                    @Override
                    public void onFailed(int errcode, FotoNativeAd.NativeType nativeType) {
                        EventLogUtil.logEvent("广告 -- FbNative onFailed的errcode==" + errcode);
                        mLastInit = 0;
                        mIsLoading = false;
                        mIsReady = false;

                        log("FbBanner -- onFailed()");
                    }

                    @Override
                    public void onClicked(FotoNativeAd.NativeType nativeType) {

                    }

                });
                mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);

            } else {
                if (mIsReady == false) {
                    reload();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean show() {

        try {
            // An expired ad triggers a reload and is not shown, even if it is ready.
            if (isOutTime()) {
                log("FbBanner -- isOutTime()");
                reload();
                return false;
            }

            if (curAdInfo != null && mIsReady == true) {
                // Cleared before returning true, so each loaded ad is shown at most once and the
                // next show() needs a new load.
                mIsReady = false;
                log("FbBanner -- show()成功");
                EventLogUtil.logEvent("广告 -- FbBanner广告成功展示一次");
                try {
                    InterstitialAdManager.getInstance(this.mContext).initBannerData(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

        } catch (Exception e) {
            super.reportException(e);
        }

        log("FbBanner -- show()失败");
        return false;
    }

    public void reload() {
        super.reload();

        // Before the first load mFBNativeAd is null, so only the base-class reload runs.
        if (mFBNativeAd != null) {
            log("FbBanner -- reload()");
            try {
                mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
