/*
 * Wraps a Google Mobile Ads SMART_BANNER AdView in the BaseInterstitial contract. load builds the
 * view with the id as its ad unit, then attaches a listener that sets mIsReady on load and clears
 * it on failure, then requests an ad. show hands the loaded view to
 * InterstitialAdManager.initBannerData for placement. reload requests again only while not ready,
 * and destroy releases the view.
 */
package com.brinedor.fotoableadmanager.adUtils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBanner extends BaseInterstitial {

	AdView mAdView = null;

	@Override
	public void init(String id, String name, int priority, int outTime,
			Context context, boolean cacheMode, int probability,
			int delay, int maxShowCount) {
		super.init(id, name, priority, outTime, context, cacheMode, probability,
				delay, maxShowCount);
		mType = "AdmobBanner";

		log("AdmobBanner -- init()");
		load();
	}

	@Override
	public void load() {
		try {
			log("AdmobBanner -- load()");
			super.load();
			mAdView = new AdView(mContext);


			mAdView.setAdSize(AdSize.SMART_BANNER);
			if (mAdView.getAdUnitId() == null)
				mAdView.setAdUnitId(mId);

			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					log("AdmobBanner -- onAdLoaded()");
					mIsReady = true;
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					log("AdmobBanner -- onAdFailedToLoad()");
					mIsReady = false;
				}

				@Override
				public void onAdOpened() {
				}

				@Override
				public void onAdLeftApplication() {
					// Leaving the application is treated as a click; the logged event includes the
					// ad unit id.
					log("AdmobBanner -- onAdLeftApplication");
					EventLogUtil
							.logEvent("广告 -- AdmobBanner广告被点击一次  ID == " + mId);
				}
			});

			requestNewInterstitial();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean show() {
		try {
			// Returns true once the view is ready, even if handing it to the manager throws; that
			// inner failure is only printed.
			if (mAdView != null && mIsReady) {
				try {

					InterstitialAdManager.getInstance(mContext).initBannerData(
							mAdView);

					log("AdmobBanner -- show()成功");
					EventLogUtil.logEvent("广告 -- AdmobBanner广告成功展示一次");
					EventLogUtil.logEvent("广告 -- AdmobBanner广告成功展示一次  ID == "
							+ mId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		} catch (Exception e) {
			super.reportException(e);
		}
		log("AdmobBanner -- show()失败");
		return false;
	}

	/**
	 * Loads only when a view exists and has an ad unit id; a load exception is reported to the
	 * base class instead of propagating.
	 */
	private void requestNewInterstitial() {
		if (mAdView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			if (mAdView != null && mAdView.getAdUnitId() != null) {
				try {
					mAdView.loadAd(adRequest);
				} catch (Exception e) {
					super.reportException(e);
				}
			}
		}
	}

	@Override
	public void destroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
	}

	@Override
	public void reload() {
		// A ready banner is not requested again, so reload after a successful load does nothing.
		if (!mIsReady) {
			log("AdmobBanner -- reload()");
			requestNewInterstitial();
		}
	}
}
