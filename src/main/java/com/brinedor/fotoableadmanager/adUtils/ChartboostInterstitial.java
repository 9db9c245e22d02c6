/*
 * Wraps Chartboost interstitials in the BaseInterstitial lifecycle. onCreate starts the SDK,
 * installs a delegate and requests a cached ad for the "Default" location. The delegate's cache
 * and failure callbacks update the shared mIsReady, mIsLoading and mLastInit fields. show() checks
 * those fields together with the SDK's own hasInterstitial before displaying. The SDK is started
 * and the delegate set only in onCreate, so load, show and reload rely on it having run first.
 */
package com.brinedor.fotoableadmanager.adUtils;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartboostInterstitial extends BaseInterstitial
{
	public static final String APP_ID = "";
	public static final String SIGNATURE = "";
	
	@Override
	public void init(String id, String name, int priority, int outTime, Context context, boolean cacheMode, int probability, int delay, int maxShowCount)
	{
		super.init(id, name, priority, outTime, context, cacheMode, probability, delay, maxShowCount);
		mType = "Chartboost";
		log("ChartboostInterstitial -- init()");
	}
	
	public void onCreate(Activity activity)
	{
		log("ChartboostInterstitial -- onCreate()");
		try
		{
			Chartboost.startWithAppId(activity, APP_ID, SIGNATURE);
			Chartboost.onCreate( activity );
			Chartboost.setDelegate(new ChartboostDelegate()
			{
				
				@Override
				public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
				{
					// Clearing the timestamp and both flags means show() will not use this failed
					// request, and a later load or reload can request again.
					mLastInit = 0;
					mIsLoading = false;
					mIsReady = false;
					log("ChartboostInterstitial -- didFailToLoadInterstitial()");
				}
				
				@Override
				public void didDismissInterstitial(String location)
				{
				}
				
				@Override
				public void didCacheInterstitial(String location)
				{
					// The time the ad arrived is stored in mLastInit, and mIsReady lets the next
					// show() proceed.
					mLastInit = getNowTime();
					mIsReady = true;
					mIsLoading = false;
					log("ChartboostInterstitial -- didCacheInterstitial()");
				}
				
				@Override
				public void didClickInterstitial(String location)
				{
					EventLogUtil.interstitialAdOnclick(ChartboostInterstitial.this.mType);
				}
				
			});
			load();
		}
		catch (Exception e)
		{
			reportException(e);
		}
	}
	
	@Override
	public void load()
	{
		// Nothing is requested once hasLoad is set, so repeated calls add no further cache
		// requests.
		if(!hasLoad)
		{
			log("ChartboostInterstitial -- load()");
			super.load();
			Chartboost.cacheInterstitial("Default");
			try
			{
				// Readiness is read from the SDK right after the request. If the ad arrives later,
				// didCacheInterstitial sets mIsReady instead.
				mIsReady = Chartboost.hasInterstitial("Default");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void setMaxShowCount(int max_show_count)
	{
		mMaxShowCount = max_show_count;
	}
	
	@Override
	public boolean show()
	{
		if(ShouldShowAD())
		{
			try
			{
				// When isOutTime() reports the ad has timed out, a new ad is requested and nothing
				// is shown on this call.
				if (isOutTime()){
					
					reload();
					return false;
					
				}else if(mIsReady && Chartboost.hasInterstitial("Default"))
				{
					// The ad is shown only when both the local flag and the SDK agree it is
					// present. The flag is cleared first so the same cached ad is not shown twice.
					mIsReady = false;
					
					changeDayAndCount();
					
					Chartboost.showInterstitial("Default");
					log("ChartboostInterstitial -- show()成功");
					EventLogUtil.logEvent("广告 -- Chartboost成功展示一次");
					return true;
				}
			}
			catch (Exception e)
			{
				reportException(e);
			}
			// Reached when the ad is not ready or an exception was caught.
			log("ChartboostInterstitial -- show()失败");
		}
		return false;
	}
	
	@Override
	public void reload() {
		
		// The base class reload runs first, then a new "Default" ad is requested from the SDK.
		super.reload();
		
		try
		{
			log("ChartboostInterstitial -- reload()");
			Chartboost.cacheInterstitial("Default");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
