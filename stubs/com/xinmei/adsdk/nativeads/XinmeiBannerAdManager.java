// Stand-in for the Xinmei/KIKA ad SDK's banner: a request with an oid gets an empty banner view on the main
// looper, an empty oid fails there; nothing is fetched.
package com.xinmei.adsdk.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.xinmei.adsdk.utils.ThreadHelper;

public class XinmeiBannerAdManager {
    private final Context context;

    public XinmeiBannerAdManager(Context context) {
        this.context = context;
    }

    public void loadBanner(ADFactory.ADRequestSetting setting, final NativeAdListener.RequestBannerAdListener listener) {
        final String oid = setting.getOid();
        ThreadHelper.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(oid)) {
                    listener.onFailure("no fill", AdListLoader.NO_FILL);
                } else {
                    listener.onSuccess(new KoalaBannerAdView(context));
                }
            }
        });
    }
}
