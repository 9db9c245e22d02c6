// Stand-in for the Xinmei/KIKA ad SDK's own ad source ("XM"): loads are filled locally through AdListLoader,
// opening or showing an ad reports success on the main looper (there is no landing URL), a registered view
// reports clicks.
package com.xinmei.adsdk.nativeads;

import android.content.Context;
import android.view.View;

import com.xinmei.adsdk.utils.SdkLog;
import com.xinmei.adsdk.utils.ThreadHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XinmeiNativeAdManager implements AdManager {
    private static XinmeiNativeAdManager instance;
    private final Context context;
    private final Map<NativeAd, View> registeredViews = new HashMap<>();

    public XinmeiNativeAdManager(Context context) {
        this.context = context;
    }

    public static synchronized XinmeiNativeAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new XinmeiNativeAdManager(context);
        }
        return instance;
    }

    @Override
    public void loadAd(ADFactory.ADRequestSetting setting, final NativeAdListener.RequestAdListener listener) {
        new AdListLoader(context).loadAds(setting, new NativeAdListener.UpdateAdListListener() {
            @Override
            public void onSuccess(String oid, List<NativeAd> nativeAds) {
                listener.onSuccess(nativeAds.get(0));
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                listener.onFailure(errorMessage, errorCode);
            }
        }, 1, false);
    }

    @Override
    public void loadAdList(ADFactory.ADRequestSetting setting, final NativeAdListener.RequestAdListListener listener) {
        new AdListLoader(context).loadAds(setting, new NativeAdListener.UpdateAdListListener() {
            @Override
            public void onSuccess(String oid, List<NativeAd> nativeAds) {
                listener.onSuccess(nativeAds);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                listener.onFailure(errorMessage, errorCode);
            }
        }, 1, false);
    }

    public void loadInterstitialAd(ADFactory.ADRequestSetting setting, NativeAdListener.RequestAdListener listener) {
        loadAd(setting, listener);
    }

    public void showInterstitialAd(NativeAd nativeAd, final NativeAdListener.PreloadAdListener listener) {
        ThreadHelper.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(null);
            }
        });
    }

    @Override
    public void openAd(NativeAd nativeAd, final NativeAdListener.PreloadAdListener listener) {
        ThreadHelper.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(null);
            }
        });
    }

    @Override
    public void clickAd(NativeAd nativeAd, View view, final NativeAdListener.NativeAdClickedListener listener) {
        registeredViews.put(nativeAd, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(null);
                listener.onAdOpened(null);
            }
        });
    }

    @Override
    public void onAdCompleted(NativeAd nativeAd) {
        View view = registeredViews.remove(nativeAd);
        if (view != null) {
            view.setOnClickListener(null);
        }
    }

    @Override
    public void releaseAd(NativeAd nativeAd) {
        onAdCompleted(nativeAd);
    }

    @Override
    public void onAdImpression(NativeAd nativeAd) {
        SdkLog.d("impression " + nativeAd.getOid());
    }

    @Override
    public void onAdDismissed(NativeAd nativeAd) {
        SdkLog.d("dismissed " + nativeAd.getOid());
    }
}
