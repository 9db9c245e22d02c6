/*
 * Each method forwards to exactly one listener callback. The two notifyAdFailed overloads are
 * chosen by listener type, request or banner, and the ad managers route their load, banner and
 * preload results through here.
 */
package com.zalrara.pluto.common;

import com.xinmei.adsdk.nativeads.KoalaBannerAdView;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener.PreloadAdListener;
import com.xinmei.adsdk.nativeads.NativeAdListener.RequestAdListener;
import com.xinmei.adsdk.nativeads.NativeAdListener.RequestBannerAdListener;

/**
 * Passes controller results on to the caller's listener; a null listener is skipped.
 */
public final class ListenerNotifier {

	public static void notifyAdLoaded(RequestAdListener listener, NativeAd nativeAd) {
		if (listener != null) {
			listener.onSuccess(nativeAd);
		}
	}

	public static void notifyAdFailed(RequestAdListener listener, String errorMessage, int error) {
		if (listener != null) {
			listener.onFailure(errorMessage, error);
		}
	}

	public static void notifyBannerLoaded(RequestBannerAdListener listener, KoalaBannerAdView view) {
		if (listener != null) {
			listener.onSuccess(view);
		}
	}

	/**
	 * Java picks this overload over the RequestAdListener one when the listener's static type is
	 * RequestBannerAdListener, as in the banner manager.
	 */
	public static void notifyAdFailed(RequestBannerAdListener listener, String errorMessage, int error) {
		if (listener != null) {
			listener.onFailure(errorMessage, error);
		}
	}

	public static void notifyPreloadFailed(PreloadAdListener listener, String errorMessage) {
		if (listener != null) {
			listener.onFailure(errorMessage);
		}
	}
}
