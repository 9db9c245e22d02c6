/*
 * Static entry point that forwards ad requests and ad lifecycle events to one shared
 * NativeAdController. init stores the context and creates the controller. Until that has happened,
 * the load, open and interstitial-show methods do no work and instead report a not-initialised
 * failure with code 1019 through AdCallbacks. Each public method guards its arguments, delegates
 * to the controller and catches any exception. The exception then reaches the caller's listener as
 * a failure where one is given, and CrashReporter in most methods. Stack traces are logged only
 * when SdkLog is in debug mode.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.view.View;

import com.zalrara.pluto.constants.AppConstants;
import com.zalrara.pluto.helper.AdCallbacks;
import com.zalrara.pluto.helper.AdConfig2;
import com.xinmei.adsdk.config.AdSourceConfig;
import com.xinmei.adsdk.config.SdkConfig;
import com.xinmei.adsdk.error.CrashReporter;
import com.xinmei.adsdk.error.ExceptionUtils;
import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.DebugSettings;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;
import com.xinmei.adsdk.utils.SdkLog;
import com.xinmei.adsdk.utils.SdkUtils;

public class KoalaADAgent {

    private static final int mStartPos = 0;
    /**
     * Set by init; the load, open and interstitial-show methods treat null here as not
     * initialised.
     */
    public static Context mContext;
    /**
     * Created by init and shared by every call. The methods that do not check mContext call it
     * directly, so before init they throw NullPointerException, which their catch blocks log and
     * report.
     */
    private static NativeAdController mSolarController;
    /**
     * Set to true by both init overloads and not cleared in this class; the load methods test
     * mContext rather than this flag.
     */
    public static boolean isInit = false;

    public static boolean sdkIsInit() {
        return isInit;
    }

    /**
     * Calling init again replaces the stored context and builds a new controller instance in place
     * of the previous one.
     */
    public static void init(Context context) {
        isInit = true;
        mContext = context;
        mSolarController = new NativeAdController(context);
    }

    /**
     * Same as init(Context) followed by setDebug, so the debug flags are set after the controller
     * exists.
     */
    protected static void init(Context context, boolean isDebug) {
        isInit = true;
        mContext = context;
        mSolarController = new NativeAdController(context);
        setDebug(isDebug);
    }

    public static void loadBannerAd(ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestBannerAdListener requestBannerAdListener) {
        if (mContext == null) {
            AdCallbacks.notifyBannerFailure(requestBannerAdListener, "SolarADAgent didn't init yet.", 1019);
            return;
        }

        try {
            if (adRequestSetting == null) {
                AdCallbacks.notifyBannerFailure(requestBannerAdListener, "load banner ad adRequestSetting is null", 1010);
            } else {
                // Sources default to SdkConfig.defaultAdSources; an oid present in
                // AdConfig2.adSourcesByOid uses its own array instead, and the null check lets
                // that table be absent.
                String[] adSources = SdkConfig.defaultAdSources;
                if (AdConfig2.adSourcesByOid != null && AdConfig2.adSourcesByOid.containsKey(adRequestSetting.getOid())) {
                    adSources = AdConfig2.adSourcesByOid.get(adRequestSetting.getOid());
                }
                mSolarController.loadBannerAd(adSources, adRequestSetting, requestBannerAdListener);
            }
        } catch (Exception e) {
            if (SdkLog.isDebug()) {
                SdkLog.d("loadBannerAd crash, " + ExceptionUtils.getStackTrace(e));
            }
            AdCallbacks.notifyBannerFailure(requestBannerAdListener, "loadBannerAd crash, " + ExceptionUtils.getStackTrace(e), 1007);
        }
    }

    /**
     * Native ad load; unlike the banner and interstitial paths, the controller receives no source
     * list here.
     */
    public static void loadAd(ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestAdListener requestAdListener) {
        if (mContext == null) {
            AdCallbacks.notifyAdFailure(requestAdListener, "SolarADAgent didn't init yet.", 1019);
            return;
        }

        try {
            if (adRequestSetting == null) {
                AdCallbacks.notifyAdFailure(requestAdListener, "load ad adRequestSetting is null", 1010);
            } else {
                if (SdkLog.isDebug()) {
                    SdkLog.d("oid is " + adRequestSetting.getOid());
                }
                mSolarController.loadSolarAd(adRequestSetting, requestAdListener);
            }
        } catch (Exception e) {
            if (SdkLog.isDebug()) {
                SdkLog.d("loadAd crash, " + ExceptionUtils.getStackTrace(e));
            }
            AdCallbacks.notifyAdFailure(requestAdListener, "loadAd crash, " + ExceptionUtils.getStackTrace(e), 1007);
            CrashReporter.report();
        }
    }

    /**
     * Same guard pattern as loadAd with its own codes: 1011 for a null setting and 1008 for a
     * crash.
     */
    public static void loadAdList(ADFactory.ADRequestSetting adRequestSetting,
                                  final NativeAdListener.RequestAdListListener requestAdListListener) {
        if (mContext == null) {
            AdCallbacks.notifyAdListFailure(requestAdListListener, "Koala SDK didn't init yet.", 1019);
            return;
        }

        try {
            if (adRequestSetting == null) {
                AdCallbacks.notifyAdListFailure(requestAdListListener, "load ad list adRequestSetting is null", 1011);
            } else {
                mSolarController.loadAdList(adRequestSetting, requestAdListListener);
            }
        } catch (Exception e) {
            if (SdkLog.isDebug()) {
                SdkLog.d("loadAdList crash, " + ExceptionUtils.getStackTrace(e));
            }
            AdCallbacks.notifyAdListFailure(requestAdListListener, "loadAdList crash, " + ExceptionUtils.getStackTrace(e), 1008);
            CrashReporter.report();
        }
    }

    /**
     * Interstitial sources come from AdSourceConfig.getInterstitialAdSources(), with no per-oid
     * override as in loadBannerAd; a null setting reports 1012 and a crash 1009.
     */
    public static void loadInterstitialAd(ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestAdListener requestAdListener) {
        if (mContext == null) {
            AdCallbacks.notifyAdFailure(requestAdListener, "Koala SDK didn't init yet.", 1019);
            return;
        }

        try {
            if (adRequestSetting == null) {
                AdCallbacks.notifyAdFailure(requestAdListener, "load interstitial ad adRequestSetting is null", 1012);
            } else {
                mSolarController.loadInterstitialAd(AdSourceConfig.getInterstitialAdSources(), adRequestSetting, requestAdListener);
            }
        } catch (Exception e) {
            if (SdkLog.isDebug()) {
                SdkLog.d("loadInterstitialAd crash, " + ExceptionUtils.getStackTrace(e));
            }
            AdCallbacks.notifyAdFailure(requestAdListener, "loadInterstitialAd crash" + ExceptionUtils.getStackTrace(e), 1009);
            CrashReporter.report();
        }
    }

    /**
     * Shows a loaded interstitial through the controller; failures reach the preload listener as a
     * message only, with no error code.
     */
    public static void showInterstitialAd(NativeAd nativeAd, final NativeAdListener.PreloadAdListener preloadAdListener) {
        if (mContext == null) {
            AdCallbacks.notifyPreloadFailure(preloadAdListener, "Koala SDK didn't init yet.");
            return;
        }

        try {
            if (nativeAd == null) {
                AdCallbacks.notifyPreloadFailure(preloadAdListener, "nativeAd is null");
            } else {
                mSolarController.showInterstitialAd(nativeAd, preloadAdListener);
            }
        } catch (Exception e) {
            if (SdkLog.isDebug()) {
                SdkLog.d("openInterstitialAd crash, " + ExceptionUtils.getStackTrace(e));
            }
            AdCallbacks.notifyPreloadFailure(preloadAdListener, "openInterstitialAd failed");
            CrashReporter.report();
        }
    }

    /**
     * No init check and no listener: a null ad is ignored, and any exception from the controller
     * is only logged and reported.
     */
    public static void destroyInterstitialAd(NativeAd nativeAd) {
        if (nativeAd != null) {
            try {
                mSolarController.removeInterstitialSource(nativeAd);
            } catch (Exception e ) {
                if (SdkLog.isDebug()) {
                    SdkLog.d("destroyInterstitialAd crash, " + ExceptionUtils.getStackTrace(e));
                }
                CrashReporter.report();
            }
        }
    }

    /**
     * Passes the ad, its view and the click listener to the controller's clickAd. A null ad or
     * view reports a click failure only when a listener was supplied; there is no init check here.
     */
    public static void registerNativeAdView(NativeAd nativeAd, View view, NativeAdListener.NativeAdClickedListener nativeAdClickedListener) {
        try {
            if (nativeAd == null || view == null) {
                if (nativeAdClickedListener == null) {
                    return;
                }
                AdCallbacks.notifyClickFailure(nativeAdClickedListener, "nativeAd or view is null");
                return;
            }
            mSolarController.clickAd(nativeAd, view, nativeAdClickedListener);
        } catch (Exception e) {
            if (SdkLog.isDebug()) {
                SdkLog.d("registerNativeAdView crash, " + ExceptionUtils.getStackTrace(e));
            }
            AdCallbacks.notifyClickFailure(nativeAdClickedListener, "registerNativeAdView crash");
            CrashReporter.report();
        }
    }

    /**
     * Forwards to the controller's onAdCompleted; a null ad is ignored and errors are only logged
     * and reported.
     */
    public static void unregisterNativeAdView(NativeAd nativeAd) {
        try {
            if (nativeAd != null) {
                mSolarController.onAdCompleted(nativeAd);
            }
        } catch (Exception e) {
            if (SdkLog.isDebug()) {
                SdkLog.d("unregisterNativeAdView crash, " + ExceptionUtils.getStackTrace(e));
            }
            CrashReporter.report();
        }
    }


    /**
     * Opens the ad through the controller's openPlutoAd; on a crash the stack trace itself becomes
     * the failure message.
     */
    public static void openAd(NativeAd nativeAd, final NativeAdListener.PreloadAdListener preloadAdListener) {
        if (mContext == null) {
            AdCallbacks.notifyPreloadFailure(preloadAdListener, "Koala SDK didn't init yet.");
            return;
        }

        try {
            if (nativeAd == null) {
                AdCallbacks.notifyPreloadFailure(preloadAdListener, "nativeAd is null");
            } else {
                mSolarController.openPlutoAd(nativeAd, preloadAdListener);
            }
        } catch (Exception e) {
            if (SdkLog.isDebug()) {
                SdkLog.d("openAd crash, " + ExceptionUtils.getStackTrace(e));
            }
            AdCallbacks.notifyPreloadFailure(preloadAdListener, ExceptionUtils.getStackTrace(e));
            CrashReporter.report();
        }
    }

    /**
     * Forwards to the controller's releaseAd; a null ad is ignored and errors are only logged and
     * reported.
     */
    public static void showAd(NativeAd nativeAd) {
        try {
            if (nativeAd != null) {
                mSolarController.releaseAd(nativeAd);
            }
        } catch (Exception e) {
            if (SdkLog.isDebug()) {
                SdkLog.d("showAd crash, " + ExceptionUtils.getStackTrace(e));
            }
            CrashReporter.report();
        }
    }

    /**
     * Forwards to the controller's onAdImpression, with the same null and error handling as
     * showAd.
     */
    public static void showAdImage(NativeAd nativeAd) {
        try {
            if (nativeAd != null) {
                mSolarController.onAdImpression(nativeAd);
            }
        } catch (Exception e) {
            if (SdkLog.isDebug()) {
                SdkLog.d("showAdImage crash, " + ExceptionUtils.getStackTrace(e));
            }
            CrashReporter.report();
        }
    }

    /**
     * Forwards to the controller's onAdDismissed, with the same null and error handling as showAd.
     */
    public static void cancelAdPreload(NativeAd nativeAd) {
        try {
            if (nativeAd != null) {
                mSolarController.onAdDismissed(nativeAd);
            }
        } catch (Exception e) {
            if (SdkLog.isDebug()) {
                SdkLog.d("cancelAdPreload crash, " + ExceptionUtils.getStackTrace(e));
            }
            CrashReporter.report();
        }
    }

    public static String getSdkVersion() {
        return SdkUtils.getSdkVersion();
    }

    /**
     * Writes the flag to both DebugSettings and SdkConfig.debug, so the two match only when set
     * through this method.
     */
    public static void setDebug(boolean isDebug) {
        DebugSettings.setDebug(isDebug);
        SdkConfig.debug = isDebug;
    }

    /**
     * Stores the flag in the global AppConstants.refer, where any code reading it sees the change.
     */
    public static void setRefer(boolean isRefer) {
        AppConstants.refer = isRefer;
    }
}
