/*
 * Defines the contract for an interstitial ad wrapper: load by ad ID, report the result through
 * one listener, then show, check or destroy the ad.
 */
package com.brinedor.ads.interstitialAd;

import android.content.Context;

public abstract class FInterstitialAd {
	
	public interface FotoInterstitialAdLisenter{
		public void onLoad(FInterstitialAd ad);
		public void onFailed(FInterstitialAd ad);
	}
	
	

	protected FotoInterstitialAdLisenter lisenter = null;
	
	public void setLisenter(FotoInterstitialAdLisenter lis){
		lisenter = lis;
	}
	
	public abstract void loadInterstitialAd(Context mContext, String adID);
	public abstract boolean show(Context mContext, boolean destroy);
	public abstract void destory();
	public abstract boolean isValid();
}
