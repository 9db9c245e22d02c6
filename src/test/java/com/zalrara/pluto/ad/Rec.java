/*
 * Serves as the listener shared by the Koala ad tests. It implements several NativeAdListener
 * callback interfaces and turns each callback into a short string in events, so a test can assert
 * a whole sequence at once. ads keeps the last list delivered.
 */
package com.zalrara.pluto.ad;

import com.xinmei.adsdk.nativeads.KoalaBannerAdView;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

/** Records every callback of the Koala listeners as a short line; keeps the last ad and banner. */
public class Rec implements NativeAdListener.RequestAdListener, NativeAdListener.RequestAdListListener,
        NativeAdListener.RequestBannerAdListener, NativeAdListener.PreloadAdListener,
        NativeAdListener.NativeAdClickedListener, NativeAdListener.RequestVideoAdListener {
    /**
     * Appended in call order; tests clear it between phases to assert only the later events.
     */
    public final List<String> events = new ArrayList<>();
    public NativeAd ad;
    public List<NativeAd> ads;
    public KoalaBannerAdView banner;

    /**
     * Records the strategy name and the oid, so an XM ad for oid n1 becomes "ad XM n1".
     */
    public void onSuccess(NativeAd nativeAd) {
        ad = nativeAd;
        events.add("ad " + nativeAd.getStrategyName() + " " + nativeAd.getOid());
    }

    /**
     * Only the list size is recorded, for example "list 1".
     */
    public void onSuccess(List<NativeAd> nativeAds) {
        ads = nativeAds;
        events.add("list " + nativeAds.size());
    }

    public void onSuccess(KoalaBannerAdView view) {
        banner = view;
        events.add("banner");
    }

    /**
     * The url is ignored, so every success that carries a url counts as "shown".
     */
    public void onSuccess(String url) {
        events.add("shown");
    }

    /**
     * The success without arguments is recorded as "video", which the video tests expect.
     */
    public void onSuccess() {
        events.add("video");
    }

    /**
     * Coded failures start with the number, for example "1024 reqeust ad too frequently", while
     * message-only failures start with "fail".
     */
    public void onFailure(String errorMessage, int errorCode) {
        events.add(errorCode + " " + errorMessage);
    }

    public void onFailure(String errorMessage) {
        events.add("fail " + errorMessage);
    }

    public void onAdClicked(String url) {
        events.add("clicked");
    }

    public void onAdOpened(String url) {
        events.add("opened");
    }

    public void onComplete() {
        events.add("complete");
    }

    public void onClick() {
        events.add("click");
    }

    public void onClosed() {
        events.add("closed");
    }
}
