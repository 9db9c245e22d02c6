/*
 * Wraps a Google Mobile Ads interstitial in the BaseInterstitial contract. init creates a
 * main-looper Handler and loads at once in cache mode. The ad listener keeps mIsReady, mIsLoading
 * and mLastInit in step with load results. In cache mode it also requests a new ad after each
 * close. show turns a stale ad into a reload and returns false. Otherwise it clears readiness and
 * shows either at once or after mDelay, based on a random draw against mProbability.
 */
package com.brinedor.fotoableadmanager.adUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitial extends BaseInterstitial {

	InterstitialAd mInterstitialAd = null;

	private Handler mHandler = null;

	@Override
	public void init(String id, String name, int priority, int outTime,
			Context context, boolean cacheMode, int probability,
			int delay, int maxShowCount) {
		super.init(id, name, priority, outTime, context, cacheMode, probability,
				delay, maxShowCount);
		mType = "Admob";

		log("AdmobInterstitial -- init()");

		try {
			// A main-looper Handler makes the delayed show run on the UI thread, whichever thread
			// called show.
			mHandler = new Handler(Looper.getMainLooper());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Without cache mode nothing is requested until load is called.
		if (mCacheMode) {
			load();
		}

	}
	
	@Override
	public void load() {
		// 如果没有加载过即首次加载此广告或者广告加载失败加载一次

		if (!hasLoad) {
			// The first call builds the InterstitialAd and its listener, and later calls reuse
			// them.
			log("AdmobInterstitial -- load()");
			super.load();

			mInterstitialAd = new InterstitialAd(mContext);
			mInterstitialAd.setAdUnitId(mId);

			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					log("AdmobInterstitial -- onAdClosed()");

					// Restores a missing ad unit id before reloading, since requestNewInterstitial
					// skips an ad without one.
					if (mInterstitialAd.getAdUnitId() == null)
						mInterstitialAd.setAdUnitId(mId);

					if (mCacheMode) {
						reload();
					}
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					log("AdmobInterstitial -- onAdLoaded()");
					mIsReady = true;
					// Records when this ad arrived; a failed load resets it to 0.
					mLastInit = getNowTime();
					mIsLoading = false;
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					log("AdmobInterstitial -- onAdFailedToLoad()");
					mLastInit = 0;
					mIsLoading = false;
					mIsReady = false;
				}

				@Override
				public void onAdLeftApplication() {
					EventLogUtil.interstitialAdOnclick(mType);
				}
			});

			requestNewInterstitial();
		}else{
			// Once built, a repeated load only requests again while no ad is ready.
			if(!mIsReady){
				reload();
			}
		}

	}

	@Override
	public boolean show() {
		try {
			// A stale ad is not shown; a new request is made and show returns false.
			if(isOutTime()){
				reload();
				return false;
			}
			
			if (mInterstitialAd != null && mIsReady) {
				// Compares rand(0,100) with mProbability. With a probability of 30, a draw of 12
				// takes the delayed path after mDelay, while a draw of 45 shows immediately.
				if(rand(0,100) < mProbability){
					
					// true is returned before the delayed show runs. Readiness is cleared first so
					// a later call cannot show the same ad again. If mHandler is null, the outer
					// catch makes show() return false.
					mIsReady = false;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								mInterstitialAd.show();
								log("AdmobInterstitial -- show()成功");
								EventLogUtil.logEvent("Admob广告成功展示一次");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, mDelay);
					
				}else{
					// Readiness is cleared on this path too, so a second call before the next load
					// returns false.
					mIsReady = false;
					mInterstitialAd.show();
					log("AdmobInterstitial -- show()成功");
					EventLogUtil.logEvent("Admob广告成功展示一次");
				}

				return true;
			}
		} catch (Exception e) {
			super.reportException(e);
		}
		log("AdmobInterstitial -- show()失败");
		return false;
	}

	@Override
	public void reload() {
		// Lets the base class reset its state first, then issues the new request.
		super.reload();
		log("AdmobInterstitial -- reload()");
		requestNewInterstitial();
	}

	/**
	 * Requests only after load built the ad and it has an ad unit id; a load exception is reported
	 * to the base class.
	 */
	private void requestNewInterstitial() {
		if (mInterstitialAd != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			if(mInterstitialAd != null && mInterstitialAd.getAdUnitId() != null){
			try {
				mInterstitialAd.loadAd(adRequest);
			} catch (Exception e) {
				super.reportException(e);
			}
			}
		}
	}

}
