/*
 * Wraps one Facebook Audience Network interstitial, loading it by ad ID and forwarding load
 * success or error to the base listener. The loaded ad lives in one field that show, isValid,
 * destory and the dismiss callback all read and clear. As a result, isValid is true only between a
 * successful load and a show with destroy, a dismissal or a destory call.
 */
package com.brinedor.ads.interstitialAd;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Date;

public class FotoFBInterstitialAd extends FInterstitialAd {
	
	private String TAG = "FotoFBInterstitialAd";
	
	private InterstitialAd interstitialAd = null;

	private long startLoadTime;
	
	@Override
	public void loadInterstitialAd(Context mContext, String adID) {
		// Invalid input reports failure synchronously, before any SDK call; an exception later in
		// this method is only printed and reaches no listener.
		if (mContext == null || adID == null || adID.length() <= 0) {
			if (lisenter != null) {
				lisenter.onFailed(this);
			}
			return;
		}
			
		try {
			// The previous ad is detached from its listener so that its later callbacks no longer
			// reach this wrapper.
			if (interstitialAd != null){
				interstitialAd.setAdListener(null);
				interstitialAd = null;
			}
				
			if (interstitialAd == null){
				interstitialAd = new InterstitialAd(mContext, adID);
			}
			
			
			interstitialAd.setAdListener(new InterstitialAdListener() {

				@Override
				public void onInterstitialDisplayed(Ad ad) {
					
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// After dismissal the ad reference is dropped, so isValid returns false and a
					// new load is needed before the next show. The shown ad is destroyed here,
					// also when show() has already dropped the reference.
					if (interstitialAd != null){
						interstitialAd.setAdListener(null);
						interstitialAd = null;
					}
					ad.destroy();
				}

				@Override
				public void onError(Ad ad, AdError error) {
					Log.d(TAG, TAG + " onError code:" + error.getErrorCode() + ", " + error.getErrorMessage());
					if (lisenter != null) {
						lisenter.onFailed(FotoFBInterstitialAd.this);
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {
					Log.d(TAG, TAG + " onAdLoaded ");
					if (lisenter != null) {
						lisenter.onLoad(FotoFBInterstitialAd.this);
					}
				}

				@Override
				public void onAdClicked(Ad ad) {
					
				}
			});
			
			startLoadTime = new Date().getTime();
			interstitialAd.loadAd();
			
			Log.d(TAG, TAG + " interstital request...");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean show(Context mContext, boolean destroy) {
		try {
			if (interstitialAd != null && interstitialAd.isAdLoaded()){
				interstitialAd.show();
				// With destroy true, only the reference is dropped; the dismiss callback then
				// destroys the shown ad it receives.
				if (destroy) {
					interstitialAd = null;
				}
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void destory() {
		try {
			if (interstitialAd != null) {
				interstitialAd.destroy();
				interstitialAd = null;
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public boolean isValid() {
		// This is false both before onAdLoaded and after the reference has been cleared.
		return interstitialAd != null && interstitialAd.isAdLoaded();
	}

}
