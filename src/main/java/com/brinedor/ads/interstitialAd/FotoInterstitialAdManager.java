/*
 * Manages interstitial loading through a Facebook wrapper and keeps the wrapper that reported a
 * load as the ad to display. loadAd tears down any previous ads, creates a fresh wrapper
 * registered with this manager, and starts it. The wrapper's onLoad then sets fotoInterstitialAd,
 * which dispalyAd shows once and drops, so loadAd must run again before the next display.
 */
package com.brinedor.ads.interstitialAd;

import android.content.Context;

import java.util.List;

public class FotoInterstitialAdManager implements FInterstitialAd.FotoInterstitialAdLisenter{

	private FInterstitialAd.FotoInterstitialAdLisenter lisenter = null;
	
	FInterstitialAd fotoInterstitialAd = null;
	FotoFBInterstitialAd fbInterstitialAd = null;

	boolean needAdmob = false;
	
	List<FInterstitialAd> adList = null;

	int loadNum = 0;

	private Context mContext = null;
	
	public void setLisenter(FInterstitialAd.FotoInterstitialAdLisenter _lisenter) {
		lisenter = _lisenter;
	}
	
	public FotoInterstitialAdManager() {
		loadNum = 0;
	}


	public void loadAd(Context mContext, String adid) {
		if (mContext == null) {
			return;
		}
		
		try {
			needAdmob = false;
			this.mContext = mContext;
			if (fotoInterstitialAd != null) {
				fotoInterstitialAd.setLisenter(null);
				fotoInterstitialAd.destory();
				fotoInterstitialAd = null;
			}
			
			if (fbInterstitialAd != null) {
				fbInterstitialAd.setLisenter(null);
				fbInterstitialAd.destory();
				fbInterstitialAd = null;
			}
				
			fbInterstitialAd = new FotoFBInterstitialAd();
			fbInterstitialAd.setLisenter(this);
			fbInterstitialAd.loadInterstitialAd(mContext, adid);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private void loadAdmobAd(Context mContext) {
		
	}
	
	public boolean dispalyAd(Context mContext) {
		try {
			// This returns false until onLoad has stored an ad; passing true makes the wrapper
			// drop its reference after showing.
			if (fotoInterstitialAd != null && fotoInterstitialAd.isValid()) {
				return fotoInterstitialAd.show(mContext, true);
			}else{
				return false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;

		}
		
	}
	
	public void destoryAd() {
		try {
			mContext = null;
			// Only the displayable ad is destroyed here; fbInterstitialAd keeps its reference
			// until the next loadAd.
			if (fotoInterstitialAd != null) {
				fotoInterstitialAd.setLisenter(null);
				fotoInterstitialAd.destory();
				fotoInterstitialAd = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onLoad(FInterstitialAd ad) {
		if (ad != null) {
			fotoInterstitialAd = ad;
			if (lisenter != null) {
				lisenter.onLoad(fotoInterstitialAd);
			}
		}
	}

	@Override
	public void onFailed(FInterstitialAd ad) {
		try {
			// needAdmob is only ever assigned false in this class, so every failure is forwarded
			// to the outer listener.
			if (ad == null || !(ad instanceof FotoFBInterstitialAd) || needAdmob == false) {
				
				if (lisenter != null) {
					lisenter.onFailed(ad);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

}
