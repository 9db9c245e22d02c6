/*
 * Plugs an AdColony video ad into the BaseInterstitial contract and loads as soon as init runs.
 * load registers an availability listener that sets mIsReady and clears mIsLoading. show plays a
 * video for the id given to init, but only while the SDK reports it ready and enough time has
 * passed since the last start. The start time is kept in the "timename" SharedPreferences under
 * "savetime". onAdColonyAdStarted writes it and ifShouldShow reads it, so the gap survives process
 * restarts.
 */
package com.brinedor.fotoableadmanager.adUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

/**
 * 使用时更换自己的AdcolonyInterstitial中的AdColony api
 */
public class AdcolonyInterstitial extends BaseInterstitial implements
		AdColonyAdListener {

	public final static String APP_ID = "";
	public final static String ZONE_ID = "";

	/**
	 * Cached copy of the saved "savetime"; ifShouldShow re-reads it before each check.
	 */
	private long lastShowTime;

	@Override
	public void init(String id, String name, int priority, int outTime,
			Context context, boolean cacheMode, int probability,
			int delay, int maxShowCount) {
		super.init(id, name, priority, outTime, context, cacheMode, probability,
				delay, maxShowCount);
		mType = "Adcolony";

		log("AdcolonyInterstitial -- init()");
		load();
	}

	@Override
	public void load() {
		// 如果没有加载过即首次加载此广告或者广告加载失败加载一次

		if (!hasLoad) {
			// Runs only while the inherited hasLoad flag is false; otherwise load does nothing.
			log("AdcolonyInterstitial -- load()");
			super.load();

			SharedPreferences timeName = mContext.getSharedPreferences(
					"timename", Context.MODE_PRIVATE);
			this.lastShowTime = timeName.getLong("savetime", 0L);
			//设置可用性接口
			AdColony.addAdAvailabilityListener(new AdColonyAdAvailabilityListener() {
				@Override
				public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
					if (available){
						mIsReady = true;
						mIsLoading = false;
						log("AdcolonyInterstitial -- available");
					} else{
						mIsReady = false;
						mIsLoading = false;
						log("AdcolonyInterstitial -- Disavailable");
					}

				}
			});
		}
	}

	@Override
	public boolean show() {
		try {
			// Needs both the time gap and SDK readiness. Any exception is reported to the base
			// class and ends in the false return below.
			if (ifShouldShow() && mIsReady) {

				AdColonyVideoAd Ad = new AdColonyVideoAd(mId)
						.withListener(this);
				Ad.show();

				EventLogUtil.logEvent("Adcolony广告成功展示一次");
				log("AdcolonyInterstitial -- show（）成功");
				return true;

			}
		} catch (Exception e) {
			super.reportException(e);
		}
		log("AdcolonyInterstitial -- show（）失败");
		return false;
	}

	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
		SharedPreferences timeName = mContext.getSharedPreferences(
				"timename", Context.MODE_PRIVATE);
		// commit writes synchronously, so the next ifShouldShow call already sees this start time.
		timeName.edit().putLong("savetime", getNowTime()).commit();
		EventLogUtil.logEvent("adcolony成功展示一次广告");
	}

	/**
	 * True only when getNowTime() minus the saved time exceeds 1000*60*60 = 3,600,000. For
	 * example, saved 1,000,000 and now 4,700,000 gives 3,700,000, so a show is allowed. With
	 * nothing saved the default 0 is used.
	 */
	public boolean ifShouldShow() {
		SharedPreferences timeName = mContext.getSharedPreferences(
				"timename", Context.MODE_PRIVATE);
		this.lastShowTime = timeName.getLong("savetime", 0L);
		long timeInterval = getNowTime() - this.lastShowTime;

		if (timeInterval > 1000 * 60 * 60) {
			return true;
		}
		return false;
	}

}
