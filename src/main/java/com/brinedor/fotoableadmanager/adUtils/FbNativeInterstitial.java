/*
 * Shows a Facebook native ad for one placement id on the full-screen LaunchFullAdActivity. load
 * builds the native ad and its listener while hasLoad is false; later loads and reload reuse that
 * object. The listener stores the loaded info with InterstitialAdManager under mId and stamps
 * mLastInit. show opens the page with mId as the "id" extra, either at once or after mDelay. An
 * "adexit" broadcast returning this id triggers a refetch in cache mode.
 */
package com.brinedor.fotoableadmanager.adUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.fotoableadmanager.activity.LaunchFullAdActivity;

public class FbNativeInterstitial extends BaseInterstitial {

    private FotoNativeAd mFBNativeAd;
    /**
     * Bound to the main looper, so the delayed page opens on the main thread whatever thread calls
     * show.
     */
    private Handler mHandler = null;

    private BroadcastReceiver mMyBroadcastReceiver;

    @Override
    public void init(String id, String name, int priority, int outTime, Context context,boolean cacheMode,int probability,int delay,int maxShowCount) {
        // A repeated init replaces the receiver instead of adding a second one.
        if (mMyBroadcastReceiver != null) {
            mContext.unregisterReceiver(mMyBroadcastReceiver);
        }
        super.init(id, name, priority, outTime, context,cacheMode,probability,delay,maxShowCount);
        mType = "FbNative";

        log("FbNative -- init()");

        try {
            mHandler = new Handler(Looper.getMainLooper());
        }catch (Exception e){
            e.printStackTrace();
        }


        //native 的load需要自己处理
        IntentFilter intfilter = new IntentFilter("adexit");
        // Refetches after an "adexit" broadcast whose "back" extra equals mId, but only in cache
        // mode and when no ad is ready.
        mMyBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String backID = intent.getStringExtra("back");
                if (mId != null && mId.equals(backID)) {
                    if(!mIsReady && mCacheMode){
                        reload();
                    }
                }
            }
        };
        mContext.registerReceiver(mMyBroadcastReceiver, intfilter);

        if(mCacheMode){
            load();
        }
    }

    @Override
    public void load() {
        if(!hasLoad){
            log("FbNative -- load()");

            super.load();

            mFBNativeAd = new FotoNativeAd(mContext);
            mFBNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
                public void onLoaded(FotoNativeInfo ad, FotoNativeAd.NativeType adtype) {
                    log("FbNative -- onLoaded()");
                    mIsReady = true;
                    curAdInfo = ad;
                    mLastInit = getNowTime();
                    mIsLoading = false;
                    InterstitialAdManager.getInstance(mContext).setFotoNativeInfo(mId,curAdInfo);
                }

                public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {
                    EventLogUtil.logEvent("广告 -- FbNative onFailed的errcode=="+errcode);

                    // mLastInit is zeroed on failure and stamped on success.
                    mLastInit = 0L;
                    log("FbNative -- onFailed()");
                    mIsLoading = false;
                    mIsReady = false;
                }

                public void onClicked(FotoNativeAd.NativeType adtype) {
                    EventLogUtil.interstitialAdOnclick(mType);
                }
            });

            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
        }else{
            // Once the ad object exists, load only refetches when no ad is ready.
            if(!mIsReady){
                reload();
            }
        }
    }

    @Override
    public boolean show() {
        if(ShouldShowAD()){
            try {
                // A stale ad is refetched on the existing object, and this call reports failure.
                if(isOutTime()){
                    log("FbNative -- isOutTime()");
                    reload();
                    return false;
                }

                if(curAdInfo != null && mIsReady){
                    // Here the roll picks the timing, not the source. With mProbability 30, a roll
                    // of 12 opens the page after mDelay, and a roll of 45 opens it at once.
                    if(rand(0,100) < mProbability){
                        mIsReady = false;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    changeDayAndCount();

                                    log("FbNative -- show()成功");

                                    Intent intent = new Intent(mContext, LaunchFullAdActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("id", mId);

                                    mContext.startActivity(intent);

                                    EventLogUtil.logEvent("FbNative广告成功展示一次");

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        },mDelay);
                    }else{
                        mIsReady = false;

                        log("FbNative -- show()成功");

                        Intent intent = new Intent(mContext, LaunchFullAdActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("id", mId);

                        mContext.startActivity(intent);

                        EventLogUtil.logEvent("FbNative广告成功展示一次");

                    }
                    // True is returned before the delayed page opens. mIsReady is cleared when the
                    // task is posted, so a second call cannot post the same ad again.
                    return true;
                }
            } catch (Exception e) {
                super.reportException(e);
            }

            log("FbNative -- show()失败");
        }
        return false;
    }

    /**
     * reload
     */
    @Override
    public void reload() {
        super.reload();
        // Reuses the object built by load, together with its listener. Before the first load there
        // is nothing to refetch.
        if(mFBNativeAd != null){
            log("FbNative -- reload()");
            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
        }
    }
}
