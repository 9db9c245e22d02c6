/*
 * Loads a native ad through FotoNativeAd and shows it as an interstitial by starting
 * LaunchBaiduActivity. init must run first, since it gives the inherited mContext and flags their
 * values; in cache mode it also starts a load right away and registers a receiver for the
 * "baiduexit" broadcast. load builds the ad once and attaches a listener, which on success marks
 * the entry ready and stores the ad info in InterstitialAdManager under mId. show uses that ready
 * ad once, passing the same id to the activity.
 */
package com.brinedor.fotoableadmanager.adUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.fotoableadmanager.activity.LaunchBaiduActivity;

public class KiKaNativeInterstitial extends BaseInterstitial {

    private FotoNativeAd mNativeAd;
    // The network the ad is loaded from and this entry's type name; BaiduNativeInterstitial sets
    // the DU pair.
    protected FotoNativeAd.NativeType mNativeType = FotoNativeAd.NativeType.KIKA;
    protected String mTypeName = "kika";
    private BroadcastReceiver adexitReceiver;

    public KiKaNativeInterstitial() {
    }

    @Override
    public void init(String id, String name, int priority, int outTime,
                     Context context, boolean cacheMode, int probability,
                     int delay, int maxShowCount) {
        // A repeated init replaces the receiver instead of adding a second one.
        if (adexitReceiver != null) {
            // This is still the previous init's mContext, because super.init has not run yet, so
            // the receiver is removed from the context it was registered with.
            mContext.unregisterReceiver(adexitReceiver);
        }
        super.init(id, name, priority, outTime, context, cacheMode, probability,
                delay, maxShowCount);
        // Set after super.init, so the logs and events below use mTypeName.
        mType = mTypeName;
        log(mType + " -- init()");

        IntentFilter adexitFilter = new IntentFilter("baiduexit");
        adexitReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // When an ad is already ready it is kept for the next show, and outside cache mode
                // the broadcast does nothing.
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
        // Only the first call builds the FotoNativeAd and its listener; later calls ask it to load
        // again, and only when no ad is ready.
        if (!hasLoad) {
            log(mType + " -- load()");
            super.load();
            mNativeAd = new FotoNativeAd(mContext);
            mNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
                @Override
                public void onLoaded(FotoNativeInfo info, FotoNativeAd.NativeType adType) {
                    log(mType + " -- onLoaded()");
                    // Together these mark a fresh, ready ad, and mLastInit records when it
                    // arrived.
                    mIsReady = true;
                    curAdInfo = info;
                    mLastInit = getNowTime();
                    mIsLoading = false;
                    // mId is the key LaunchBaiduActivity later gets in the "id" extra.
                    InterstitialAdManager.getInstance(mContext).setFotoNativeInfo(mId,curAdInfo);

                }

                @Override
                public void onFailed(int error, FotoNativeAd.NativeType adType) {
                    EventLogUtil.logEvent("广告 -- " + mType + " onFailed的errcode=="+error);
                    log(mType + " -- onFailed()");
                    mLastInit = 0;
                    mIsLoading = false;
                    mIsReady = false;
                }

                @Override
                public void onClicked(FotoNativeAd.NativeType adType) {
                    EventLogUtil.interstitialAdOnclick(mType);
                }
            });
            mNativeAd.loadAd(mId, mNativeType);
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

                // A ready but expired ad is never shown: the call starts a reload and returns
                // false.
                if (isOutTime()) {
                    log(mType + " -- isOutTime()");
                    reload();
                    return isSuccess;
                }
                if (curAdInfo != null && mIsReady) {
                    // Clearing the flag before the activity starts means each loaded ad is shown
                    // at most once, and the next show needs a new onLoaded.
                    mIsReady = false;
                    changeDayAndCount();
                    log(mType + " -- show()成功");
                    Intent intent = new Intent(mContext, LaunchBaiduActivity.class);
                    // This flag is needed because mContext need not be an Activity, and starting
                    // an activity from a non-Activity context requires it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", mId);
                    mContext.startActivity(intent);
                    EventLogUtil.logEvent("广告 -- " + mType + "广告成功展示一次");
                    return true;
                }
            } catch (Exception e) {
                // Any exception ends at the failure log and returns false.
                super.reportException(e);
            }
            log(mType + " -- show()失败");
        }
        return isSuccess;
    }

    @Override
    public void reload() {
        super.reload();
        // Before the first load there is no ad object, so only super.reload runs.
        if (mNativeAd != null) {
            log(mType + " -- reload()");
            mNativeAd.loadAd(mId, mNativeType);
        }
    }
}
