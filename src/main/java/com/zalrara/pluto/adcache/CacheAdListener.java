/*
 * Receives the results of background prefetch loads and stores the first returned ad in
 * NativeAdCache under the oid of the setting it was built with, ignoring the oid passed to the
 * callback. Failures are only logged, leaving any cached ad in place.
 */
package com.zalrara.pluto.adcache;

import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;
import com.xinmei.adsdk.utils.SdkLog;

import java.util.List;

final class CacheAdListener implements NativeAdListener.UpdateAdListListener {
    private final ADFactory.ADRequestSetting setting;

    CacheAdListener(ADFactory.ADRequestSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onSuccess(String oid, List<NativeAd> list) {
        if (SdkLog.isDebug()) {
            SdkLog.d("cache ad succeed：" + list.get(0).getTitle());
        }

        NativeAdCache.adCache.put(setting.getOid(), list.get(0));
    }

    @Override
    public final void onFailure(String errorMessage, int errorCode) {
        if (SdkLog.isDebug()) {
            SdkLog.d("cache ad failed, msg:" + errorMessage + " error code:" + errorCode);
        }
    }
}
