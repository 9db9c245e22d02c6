package com.brinedor.fotoableadmanager.adUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.fotoableadmanager.activity.LaunchBaiduActivity;

/**
 * The DU twin of KiKaNativeInterstitial: a BAIDU-type FotoNativeAd shown in LaunchBaiduActivity
 * and reloaded on "baiduexit".
 */
public class BaiduNativeInterstitial extends BaseInterstitial {

    private FotoNativeAd mFBNativeAd;

    @Override
    public void init(String id, String type, int time, int out_time,
                     Context context, boolean cached, int probility,
                     int showTimes, int dayCount) {
        super.init(id, type, time, out_time, context, cached, probility,
                showTimes, dayCount);
        mType = "baidu";
        log("baidu -- init()");

        IntentFilter adexitFilter = new IntentFilter("baiduexit");
        BroadcastReceiver adexitReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (!mIsReady && mCacheMode) {
                    reload();
                }
            }
        };
        mContext.registerReceiver(adexitReceiver, adexitFilter);
        if (mCacheMode) {
            load();
        }
    }

    @Override
    public void load() {
        if (!hasLoad) {
            log("baidu -- load()");
            super.load();
            mFBNativeAd = new FotoNativeAd(mContext);
            mFBNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
                @Override
                public void onLoaded(FotoNativeInfo info, FotoNativeAd.NativeType adType) {
                    log("baidu -- onLoaded()");
                    mIsReady = true;
                    curAdInfo = info;
                    mLastInit = getNowTime();
                    mIsLoading = false;
                    InterstitialAdManager.getInstance(mContext).setFotoNativeInfo(mId,curAdInfo);

                }

                @Override
                public void onFailed(int error, FotoNativeAd.NativeType adType) {
                    EventLogUtil.logEvent("广告 -- baidu onFailed的errcode=="+error);
                    log("baidu -- onFailed()");
                    mLastInit = 0;
                    mIsLoading = false;
                    mIsReady = false;
                }

                @Override
                public void onClicked(FotoNativeAd.NativeType adType) {
                    EventLogUtil.interstitialAdOnclick(mType);
                }
            });
            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.BAIDU);
        } else {
            if (!mIsReady) {
                reload();
            }
        }

    }

    @Override
    public boolean show() {
        boolean isSuccess = false;

        if (ShouldShowAD()) {
            try {

                if (isOutTime()) {
                    log("baidu -- isOutTime()");
                    reload();
                    return isSuccess;
                }
                if (curAdInfo != null && mIsReady) {
                    mIsReady = false;
                    changeDayAndCount();
                    log("baidu -- show()成功");
                    Intent lanbuIntent = new Intent(mContext, LaunchBaiduActivity.class);
                    lanbuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    lanbuIntent.putExtra("id", mId);
                    mContext.startActivity(lanbuIntent);
                    EventLogUtil.logEvent("广告 -- baidu广告成功展示一次");
                    return true;
                }
            } catch (Exception e) {
                super.reportException(e);
            }
            log("baidu -- show()失败");
        }
        return isSuccess;
    }

    @Override
    public void reload() {
        super.reload();
        if (mFBNativeAd != null) {
            log("baidu -- reload()");
            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.BAIDU);
        }
    }
}
