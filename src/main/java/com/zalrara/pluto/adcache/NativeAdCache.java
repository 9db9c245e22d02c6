/*
 * Serves native ads per oid from a one-ad cache and refills it in the background. loadCachedAd
 * hands out and removes a cached ad if there is one. Otherwise it loads one live and forwards the
 * first result or the failure. In both cases it schedules a prefetch whose CacheAdListener fills
 * the cache for the next call.
 */
package com.zalrara.pluto.adcache;

import android.content.Context;

import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.AdListLoader;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;
import com.xinmei.adsdk.utils.ListenerNotifier;
import com.xinmei.adsdk.utils.SdkLog;
import com.xinmei.adsdk.utils.ThreadHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NativeAdCache {
    private static int prefetchDelayMs = 1000;
    private static int adCount = 1;
    /**
     * Holds at most one ad per oid. CacheAdListener writes the entries and loadCachedAd removes
     * each one when it hands it out, so each cached ad is delivered once.
     */
    static Map<String, NativeAd> adCache = new HashMap<>();

    public static void loadCachedAd(final Context context, final ADFactory.ADRequestSetting setting, final NativeAdListener.RequestAdListener listener) {
        String oid = setting.getOid();
        // Example: the first call for an oid finds nothing and loads live. About a second later
        // the prefetch stores an ad, so a second call returns it at once, empties the slot and
        // schedules the next prefetch.
        if (adCache.get(oid) != null) {
            if (SdkLog.isDebug()) {
                SdkLog.d("ad is already cached, ad is " + adCache.get(oid).getTitle());
            }
            ListenerNotifier.notifyAdLoaded(listener, adCache.get(oid));
            adCache.remove(oid);
        } else {
            new AdListLoader(context).loadAds(setting, new NativeAdListener.UpdateAdListListener() {
                @Override
                public final void onSuccess(String loadedOid, List<NativeAd> list) {
                    if (SdkLog.isDebug()) {
                        SdkLog.d("load ad succeed：" + list.get(0).getTitle());
                    }
                    // Only the first ad of the loaded list is delivered, matching the request for
                    // adCount, which is one.
                    ListenerNotifier.notifyAdLoaded(listener, list.get(0));
                }

                @Override
                public final void onFailure(String errorMessage, int errorCode) {
                    if (SdkLog.isDebug()) {
                        SdkLog.d("load ad failed, msg:" + errorMessage + " error code:" + errorCode);
                    }
                    ListenerNotifier.notifyAdFailed(listener, errorMessage, errorCode);
                }
            }, adCount, false);
        }
        // Prefetch the next ad for this oid into the cache
        ThreadHelper.getWorkerHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Runs on both paths after prefetchDelayMs (1000 ms) and loads a single ad. A newer
                // result overwrites whatever is cached for the oid.
                new AdListLoader(context).loadAds(setting, new CacheAdListener(setting), 1, false);
            }
        }, prefetchDelayMs);
    }
}
