/*
 * Serves one placement id from two Facebook sources: a standard interstitial, and a native ad
 * shown on the full-screen LaunchFullAdActivity. A random roll against mProbability picks the
 * source. load and reload roll to choose which source to fetch first, and that fetch's success
 * callback then starts a fetch of the other source, so both can end up ready. Both sources share
 * one mIsLoading flag, so only one request is in flight at a time. show tries the preferred
 * source, falls back to the other, and rolls the preference again after a success. Per-source
 * ready and display flags stop an ad on screen from being refetched or shown twice.
 */
package com.brinedor.fotoableadmanager.adUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.fotoableadmanager.activity.LaunchFullAdActivity;

public class FbBlend extends BaseInterstitial {

    // 是否显示native广告
    private boolean isShowNative = false;

    /**
     * Bound to the looper of the thread that constructs this object, so the delayed native page
     * opens on that thread.
     */
    Handler handler = new Handler();

    // facebook 广告类
    private InterstitialAd interstitialAd;
    // facebook native 广告类
    private FotoNativeAd mFBNativeAd;
    // facebook 广告状态
    protected boolean mFbIsReady = false;
    // facebook native 广告状态
    protected boolean mNativeFbIsReady = false;

    // facebook 广告状态
    protected boolean mFbDisplay = false;
    // facebook native 广告状态
    protected boolean mNativeFbDisplay = false;

    private BroadcastReceiver mMyBroadcastReceiver;

    @Override
    public void init(String id, String name, int priority, int outTime, Context context, boolean cacheMode, int probability, int delay, int maxShowCount) {
        // A repeated init replaces the receiver instead of adding a second one.
        if (mMyBroadcastReceiver != null) {
            mContext.unregisterReceiver(mMyBroadcastReceiver);
        }
        super.init(id, name, priority, outTime, context, cacheMode, probability, delay, maxShowCount);

        mType = "FbBlend";

        // 注册一个 activity 状态广播接收
        IntentFilter intfilter = new IntentFilter("adexit");
        // An "adexit" broadcast carrying this placement's mId in its "back" extra ends the native
        // display. In cache mode it then refetches the native ad if none is ready. Broadcasts for
        // other ids are ignored.
        mMyBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String backID = intent.getStringExtra("back");
                if (mId != null && mId.equals(backID)) {
                    mNativeFbDisplay = false;
                    if (!mNativeFbIsReady && mCacheMode) {
                        nativeReload();
                    }
                }
            }
        };
        mContext.registerReceiver(mMyBroadcastReceiver, intfilter);

        // Without cache mode nothing is fetched here, and the caller has to call load itself.
        if (mCacheMode) {
            load();
        }
    }

    /**
     * 加载广告
     */
    @Override
    public void load() {
        // Example: with mProbability 30, a roll of 12 prefers native and fetches it first, while a
        // roll of 45 fetches the interstitial. The other source is loaded later from the winner's
        // success callback.
        int roll = rand(0, 100);
        if (roll < mProbability) {
            isShowNative = true;
            nativeLoad();
        } else {
            isShowNative = false;
            fbLoad();
        }
    }

    /**
     * 展示广告
     *
     * @return 返回是否广告展示成功
     */
    @Override
    public boolean show() {
        boolean isShow;

        // Returns false without touching either ad when ShouldShowAD() is false.
        if (!ShouldShowAD()) {
            return false;
        }

        // 先获取预选策略，在进行广告展示
        if (isShowNative) {
            isShow = nativeShow();
            if (!isShow) {
                isShow = fbShow();
            }
        } else {
            isShow = fbShow();
            if (!isShow) {
                isShow = nativeShow();
            }
        }

        // Both sources failed. If no request is pending, reload rolls again and fetches one
        // source.
        if (!isShow && !mIsLoading) {
            reload();
        }

        // The preference is rolled again only after a success, so a failed show keeps its order.
        // Nothing is loaded here.
        if (isShow) {
            int roll = rand(0, 100);
            if (roll < mProbability) {
                isShowNative = true;
            } else {
                isShowNative = false;
            }
        }

        return isShow;
    }

    @Override
    public void reload() {
        // Same roll as load. The chosen loader returns early if its source is already ready,
        // loading or on screen.
        int roll = rand(0, 100);
        if (roll < mProbability) {
            isShowNative = true;
            nativeLoad();
        } else {
            isShowNative = false;
            fbLoad();
        }
    }

    // **********************
    // facebook 广告
    //***********************


    /**
     * 加载广告
     */
    public void fbLoad() {
        // Skips while the interstitial is ready or on screen, or while any request from either
        // source is pending, since mIsLoading is shared.
        if (mFbDisplay || mIsLoading || mFbIsReady) {
            return;
        }

        // The previous ad object is detached and destroyed before a new one is created, so its
        // late callbacks cannot change the flags.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
            mFbIsReady = false;
        }

        log("FbInterstitial -- load()");

        super.load();

        interstitialAd = new InterstitialAd(mContext, mId);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Failure only clears the flags; no retry is scheduled here.
                mFbIsReady = false;
                mIsLoading = false;

                log("FbInterstitial -- onError()ErrorCode:" + adError.getErrorCode());

                EventLogUtil.logEvent("广告 -- FbNative onFailed的errcode==" + adError.getErrorCode());
                EventLogUtil.logEvent("fbid:" + mId + " --  onFailed的errcode==" + adError.getErrorCode());
                EventLogUtil.logEvent("FbBlend:" + mId + " --  FbInterstitial--onFailed的errcode==" + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                log("FbInterstitial -- onAdLoaded()");
                mFbIsReady = true;
                // mIsLoading is cleared before the check below; otherwise the chained native load
                // would always be skipped.
                mIsLoading = false;

                EventLogUtil.logEvent("fbid:" + mId + " --  onAdLoaded()");
                EventLogUtil.logEvent("FbBlend:" + mId + " --  FbInterstitial-onAdLoaded()");

                // 在广告加载完成后，在进行 native 广告的加载
                if (!mNativeFbIsReady && !mIsLoading && !mNativeFbDisplay) {
                    nativeLoad();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                EventLogUtil.logEvent("FbBlend:" + mId + " --  FbInterstitial-onAdClicked()");

                //广告onclick
                EventLogUtil.interstitialAdOnclick(mType + ":intertitial");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                mFbDisplay = true;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                mFbDisplay = false;

                log("FbInterstitial -- onInterstitialDismissed()");
                // Only in cache mode is the same ad object refetched on dismissal. Otherwise the
                // next fetch comes from load or reload.
                if (mCacheMode) {
                    fbReload();
                }
            }
        });

        try {
            // Set before loadAd so a callback can clear it. If loadAd throws, the catch resets it
            // so later loads are not blocked.
            mIsLoading = true;
            interstitialAd.loadAd();

            EventLogUtil.logEvent("fbid:" + mId + " --  load()");
            EventLogUtil.logEvent("FbBlend:" + mId + " --  FbInterstitial-load()");

        } catch (Exception e) {
            reportException(e);
            mIsLoading = false;
        }
    }


    /**
     * 展示广告
     *
     * @return 返回是否广告展示成功
     */
    public boolean fbShow() {
        try {
            if (interstitialAd != null && mFbIsReady && !mFbDisplay) {
                // Cleared before show(), so even a failed show needs a fresh load before this
                // source can be used again.
                mFbIsReady = false;
                boolean result = interstitialAd.show(); //若返回true则表示展示成功
                if (result) {
                    changeDayAndCount();

                    log("FbInterstitial -- show()成功");

                    EventLogUtil.logEvent("facebook广告成功展示一次");
                    EventLogUtil.logEvent("fbid:" + mId + " --  show()成功");
                    EventLogUtil.logEvent("FbBlend:" + mId + " --  FbInterstitial-show()成功");
                }
                return result;
            }
        } catch (Exception e) {
            super.reportException(e);
        }

        log("FbInterstitial -- show()失败");
        return false;
    }

    public void fbReload() {
        // Reuses the existing ad object and its listener. Until fbLoad has created one, there is
        // nothing to refetch.
        if (mFbIsReady || mIsLoading || mFbDisplay || interstitialAd == null) {
            return;
        }

        mIsLoading = true;

        log("FbInterstitial -- reload()");

        EventLogUtil.logEvent("fbid:" + mId + " --  load()");
        EventLogUtil.logEvent("FbBlend:" + mId + " --  FbInterstitial-load()");

        try {
            interstitialAd.loadAd();
        } catch (Exception e) {
            reportException(e);
            mIsLoading = false;
        }
    }

    // ************************
    // facebook native 广告
    //************************

    public void nativeLoad() {
        // Same guards as fbLoad, applied to the native flags and the shared mIsLoading.
        if (mNativeFbDisplay || mIsLoading || mNativeFbIsReady) {
            return;
        }

        // The old native ad is destroyed and curAdInfo dropped, so a stale ad cannot be shown
        // while the new one loads.
        if (mFBNativeAd != null) {
            mFBNativeAd.destoryAd();
            mFBNativeAd.setAdLisener(null);
            mFBNativeAd = null;
            curAdInfo = null;
        }

        log("FbNative -- load()");

        mIsLoading = true;

        mFBNativeAd = new FotoNativeAd(mContext);
        mFBNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
            public void onLoaded(FotoNativeInfo ad, FotoNativeAd.NativeType adtype) {
                log("FbNative -- onLoaded()");
                EventLogUtil.logEvent("FbBlend:" + mId + " --  FbNative-onLoaded()");

                mIsLoading = false;
                mNativeFbIsReady = true;
                curAdInfo = ad;
                // Stores the loaded info under mId, the same value the page intent carries as its
                // "id" extra.
                InterstitialAdManager.getInstance(mContext).setFotoNativeInfo(mId, curAdInfo);

                // 在广告加载完成后，在进行 facebook 广告的加载
                if (!mFbIsReady && !mIsLoading && !mFbDisplay) {
                    // As in the interstitial callback, mIsLoading is already false here, so this
                    // can start the interstitial fetch.
                    fbLoad();
                }
            }

            public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {
                EventLogUtil.logEvent("广告 -- FbNative onFailed的errcode==" + errcode);
                EventLogUtil.logEvent("FbBlend:" + mId + " --  FbNative--onFailed的errcode==" + errcode);
                log("FbNative -- onFailed()");

                // nativeShow requires mNativeFbIsReady, so after a failure this source is not
                // shown.
                mIsLoading = false;
                mNativeFbIsReady = false;
            }

            public void onClicked(FotoNativeAd.NativeType adtype) {
                EventLogUtil.logEvent("FbBlend:" + mId + " --  FbNative-onAdClicked()");

                //广告onclick
                EventLogUtil.interstitialAdOnclick(mType + ":Nativef");
            }
        });

        try {
            EventLogUtil.logEvent("FbBlend:" + mId + " --  FbNative-load()");
            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
        } catch (Exception e) {
            e.printStackTrace();
            mIsLoading = false;
        }
    }

    public boolean nativeShow() {
        try {
            // Returns true as soon as the task is posted, before the page opens. The flags are set
            // here, so a second call before the task runs posts nothing and no load replaces the ad.
            if (curAdInfo != null && mNativeFbIsReady) {
                mNativeFbIsReady = false;
                // 展示广告
                mNativeFbDisplay = true;
                // 延迟 mDelay 毫秒后打开全屏广告页
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The show is counted when the page opens, mDelay milliseconds after
                        // nativeShow returned true.
                        changeDayAndCount();

                        log("FbNative -- show()成功");

                        Intent intent = new Intent(mContext, LaunchFullAdActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("id", mId);
                        mContext.startActivity(intent);

                        EventLogUtil.logEvent("FbNative广告成功展示一次");
                        EventLogUtil.logEvent("FbBlend:" + mId + " --  FbNative-show()成功");
                    }
                }, mDelay);

                return true;
            }
        } catch (Exception e) {
            super.reportException(e);
        }

        log("FbNative -- show()失败");
        return false;
    }

    public void nativeReload() {
        // Reuses mFBNativeAd and its listener. It is called from the "adexit" receiver after the
        // native display ends.
        if (mNativeFbIsReady || mIsLoading || mNativeFbDisplay || mFBNativeAd == null) {
            return;
        }

        mNativeFbIsReady = false;

        mIsLoading = true;

        log("FbNative -- reload()");

        EventLogUtil.logEvent("FbBlend:" + mId + " --  FbNative-load()");
        try {
            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
        } catch (Exception e) {
            reportException(e);
            mIsLoading = false;
        }
    }


    // 设置展示概率（用于多个广告混投）
    public void setmProbability(int mProbability) {
        // Read on every roll in load, reload and show. A value of 30 makes rolls below 30 prefer
        // native.
        this.mProbability = mProbability;
    }

    // 设置native广告展示延迟时间（毫秒）
    public void setmDelayTime(int mDelayTime) {
        // Delay between nativeShow returning and the native page opening.
        this.mDelay = mDelayTime;
    }

    // 设置广告每天展示次数
    public void setMaxShowCount(int maxShowCount){
        mMaxShowCount = maxShowCount;
    }
}
