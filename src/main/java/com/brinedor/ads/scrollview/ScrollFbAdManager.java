/*
 * Loads a batch of Facebook native ads through one NativeAdsManager and hands the listener a
 * transparent, 300-high scroll view of them, or reports failure. The manager is created on the
 * first valid call. Later calls only reload it, so their context, ad ID and count are ignored.
 */
package com.brinedor.ads.scrollview;

import android.content.Context;
import android.graphics.Color;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import java.util.EnumSet;

public class ScrollFbAdManager {

	NativeAdsManager manager = null;
	ScrollViewFbAdListener listener = null;
	
	public interface ScrollViewFbAdListener {
	
		public void adLoaded(NativeAdScrollView nativeAdScrollView);

		public void adFailed();
	}
	
	public ScrollViewFbAdListener getListener() {
		return listener;
	}

	public void setListener(ScrollViewFbAdListener listener) {
		this.listener = listener;
	}

	public ScrollFbAdManager() {
		
	}
	
	public void loadFBScrollAd(final Context context, String adID, int adsCount) {
		// 确保输入参数有效才有必要将程序继续进行下去
		if (context == null || adID == null || adID.length() == 0 || adsCount < 1) {
			if (getListener() != null) {
				getListener().adFailed();
			}
			return;
		}
		
		// A reload caches all media types, while the first load caches only icons and images.
		if (manager != null) {
			manager.loadAds(NativeAd.MediaCacheFlag.ALL);
			return;
		}
		
		// adsCount is the number of ads requested in this batch.
		manager = new NativeAdsManager(context, adID, adsCount);
		manager.setListener(new NativeAdsManager.Listener() {
			
			@Override
			public void onAdsLoaded() {
				int adsCount = manager.getUniqueNativeAdCount();
				// With zero unique ads, neither adLoaded nor adFailed is called.
				if (adsCount > 0) {
					NativeAdScrollView scrollView = new NativeAdScrollView(context, manager, NativeAdView.Type.HEIGHT_300);
					if (getListener() != null) {
						scrollView.setBackgroundColor(Color.TRANSPARENT);
						getListener().adLoaded(scrollView);
					}
				}
			}
			
			@Override
			public void onAdError(AdError adError) {
				if (getListener() != null) {
					getListener().adFailed();
				}
			}
		});
		
		// Initiate downloading ads, caching icons and images
		manager.loadAds(EnumSet.of(NativeAd.MediaCacheFlag.ICON, NativeAd.MediaCacheFlag.IMAGE));
	}
	
	
	
}
