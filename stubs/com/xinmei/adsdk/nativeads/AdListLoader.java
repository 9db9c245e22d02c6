// Stand-in for the Xinmei/KIKA ad SDK's ad list request: a request with an oid is filled with that many
// "XM" ads on the main looper, an empty oid fails there; nothing is fetched.
package com.xinmei.adsdk.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.xinmei.adsdk.utils.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

public class AdListLoader {
    static final int NO_FILL = 1000;

    public AdListLoader(Context context) {
    }

    public void loadAds(final ADFactory.ADRequestSetting setting, final NativeAdListener.UpdateAdListListener listener,
                        final int count, boolean refresh) {
        final String oid = setting.getOid();
        ThreadHelper.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(oid)) {
                    listener.onFailure("no fill", NO_FILL);
                    return;
                }
                List<NativeAd> ads = new ArrayList<NativeAd>();
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeAd(oid, "XM", "Title " + oid));
                }
                listener.onSuccess(oid, ads);
            }
        });
    }
}
