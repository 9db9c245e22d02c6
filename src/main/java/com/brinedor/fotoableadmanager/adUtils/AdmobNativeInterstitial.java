/*
 * Loads AdMob native content ads and shows them through LaunchAdmobNativeActivity. init registers
 * a receiver for "admobexit" broadcasts and, in cache mode, loads immediately. A loaded
 * NativeContentAd is stored in the InterstitialAdManager under this id. show then clears readiness
 * and starts the activity with the same id as its "id" extra.
 */
package com.brinedor.fotoableadmanager.adUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinedor.fotoableadmanager.activity.LaunchAdmobNativeActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdmobNativeInterstitial extends BaseInterstitial {

	private AdLoader adLoader;

	@Override
	public void init(String id, String name, int priority, int outTime,
			Context context, boolean cacheMode, int probability,
			int delay, int maxShowCount) {
		super.init(id, name, priority, outTime, context, cacheMode, probability,
				delay, maxShowCount);
		mType = "AdmobNative";

		IntentFilter filter = new IntentFilter("admobexit");
		final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Requests a new ad only in cache mode and only when none is ready, so an unused
				// ready ad is kept.
				if (!mIsReady && mCacheMode) {
					reload();
				}
			}
		};
		mContext.registerReceiver(receiver, filter);

		if (mCacheMode) {
			load();
		}
	}

	@Override
	public void load() {
		// 如果没有加载过即首次加载此广告或者广告加载失败加载一次

		if (!hasLoad) {
			// The first call builds the AdLoader with its listeners; later calls only reload while
			// no ad is ready.
			super.load();

			adLoader = new AdLoader.Builder(mContext, mId)
					.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
						@Override
						public void onContentAdLoaded(NativeContentAd ad) {

							mIsReady = true;
							mLastInit = getNowTime();
							mIsLoading = false;
							// The ad is stored keyed by mId, the same value show passes to the
							// activity.
							InterstitialAdManager.getInstance(mContext).setNativeContentAd(mId,ad);

						}
					}).withAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							// A failed load resets mLastInit to 0 and leaves the instance neither
							// loading nor ready.
							mLastInit = 0;
							mIsLoading = false;
							mIsReady = false;
						}
						
						@Override
						public void onAdLeftApplication() {
							EventLogUtil.interstitialAdOnclick(mType);
						}
					}).build();

			requestNewInterstitial();
		}else{
			if(!mIsReady){
				reload();
			}
		}

	}

	@Override
	public boolean show() {
		boolean isShown = false;
		try {
			// A stale ad triggers a reload and show returns false. Otherwise it needs both a built
			// loader and a ready ad.
			if(isOutTime()){
				reload();
			}else if (adLoader != null && mIsReady) {
				
				// Cleared before launching so the same ad is not launched twice; if startActivity
				// then throws, readiness stays cleared and show returns false.
				mIsReady = false;
				
				Intent intent = new Intent(mContext,
						LaunchAdmobNativeActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity, as starting
				// an activity from such a context needs it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", mId);

				mContext.startActivity(intent);
				EventLogUtil.logEvent("广告 -- AdmobNative广告成功展示一次");
				isShown = true;
			}
		} catch (Exception e) {
			super.reportException(e);
		}
		return isShown;
	}

	@Override
	public void reload() {
		super.reload();
		requestNewInterstitial();
	}

	/**
	 * Does nothing until load has built adLoader; a load exception is reported to the base class.
	 */
	private void requestNewInterstitial() {
		if (adLoader != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			if (adLoader != null) {
				try {
					adLoader.loadAd(adRequest);
				} catch (Exception e) {
					super.reportException(e);
				}
			}
		}
	}
}
