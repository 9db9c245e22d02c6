/*
 * Wraps a single Facebook interstitial for one placement id. load builds the ad object while
 * hasLoad is false, and later fetches go through reload, which reuses that object and its
 * listener. The listener callbacks keep mIsReady, mIsLoading and mLastInit in step with the ad: a
 * success stamps the load time and a failure clears it to 0. show reports failure and rebuilds the
 * ad when isOutTime() is true, otherwise it shows a ready ad. Dismissing the ad triggers reload.
 */
package com.brinedor.fotoableadmanager.adUtils;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FbInterstitial extends BaseInterstitial {

    private InterstitialAd interstitialAd;
    protected boolean mFbDisplay = false;

    @Override
    public void init(String id, String name, int priority, int outTime, Context context,boolean cacheMode,int probability,int delay,int maxShowCount) {
        super.init(id, name, priority, outTime, context,cacheMode,probability,delay,maxShowCount);
        mType = "Fb";

        log("FbInterstitial -- init()");

        if(mCacheMode){
            load();
        }
    }

    /**
     * 加载广告
     */
    @Override
    public void load() {
        // 已加载过则不再重复加载
        if(hasLoad){
            return;
        }
        // When an old ad is replaced, its listener is detached first, so its late callbacks cannot
        // change the flags.
        if(interstitialAd != null){
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
            mIsReady = false;
            mLastInit = getNowTime();
        }

        log("FbInterstitial -- load()");

        super.load();

        interstitialAd = new InterstitialAd(mContext, mId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                log("FbInterstitial -- onError()ErrorCode:" + adError.getErrorCode());
                // Cleared to 0 on failure; a success stamps the current time instead.
                mLastInit = 0L;
                mIsLoading = false;
                mIsReady = false;

                EventLogUtil.logEvent("广告 -- FbNative onFailed的errcode=="+adError.getErrorCode());
                EventLogUtil.logEvent("fbid:"+mId+" --  onFailed的errcode=="+adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                log("FbInterstitial -- onAdLoaded()");
                mIsReady = true;
                mLastInit = getNowTime();
                mIsLoading = false;

                EventLogUtil.logEvent("fbid:"+mId+" --  onAdLoaded()");
            }

            @Override
            public void onAdClicked(Ad ad) {
                //广告onclick
                EventLogUtil.interstitialAdOnclick(mType);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                mFbDisplay = true;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                log("FbInterstitial -- onInterstitialDismissed()");
                mFbDisplay =  false;
                // Dismissal refetches whether or not cache mode is on.
                reload();
            }
        });
        try {
            // No request is sent while an ad is on screen; the reload after dismissal fetches
            // instead.
            if(!mFbDisplay){
                interstitialAd.loadAd();

                EventLogUtil.logEvent("fbid:"+mId+" --  load()");
            }
        }catch (Exception e){
            reportException(e);
            mIsLoading = false;
        }
    }

    /**
     * 展示广告
     * @return 返回是否广告展示成功
     */
    @Override
    public boolean show() {
        try {
            if(isOutTime()){
                // Clearing hasLoad lets load pass its guard and build a new ad, while this call
                // still reports failure.
                hasLoad = false;
                load();
                return false;
            }

            if(interstitialAd != null && mIsReady){
                boolean result = interstitialAd.show();//若返回true则表示展示成功
                if(result) {
                    // mIsReady is cleared only on success, so a false result leaves the ad ready
                    // for another try.
                    mIsReady = false;

                    log("FbInterstitial -- show()成功");

                    EventLogUtil.logEvent("facebook广告成功展示一次");
                    EventLogUtil.logEvent("fbid:"+mId+" --  show()成功");
                }
                return result;
            }
        } catch (Exception e) {
           super.reportException(e);
        }
        log("FbInterstitial -- show()失败");
        return false;
    }

    @Override
    public void reload() {
        if(mIsReady || mIsLoading){
            return;
        }

        super.reload();

        // Needs the ad object built by load, and sends nothing while an ad is on screen.
        if(interstitialAd != null && !mFbDisplay){
            log("FbInterstitial -- reload()");

            EventLogUtil.logEvent("fbid:"+mId+" --  load()");

            try {
                interstitialAd.loadAd();
            }catch (Exception e){
                reportException(e);
                mIsLoading = false;
            }

        }
    }

    @Override
    public void destroy() {
        if(interstitialAd != null){
            interstitialAd.destroy();
        }
    }
}
