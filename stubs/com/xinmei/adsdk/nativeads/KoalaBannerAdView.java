// Stand-in for the Xinmei/KIKA ad SDK's banner container: a plain RelativeLayout that holds the banner.
package com.xinmei.adsdk.nativeads;

import android.content.Context;
import android.widget.RelativeLayout;

public class KoalaBannerAdView extends RelativeLayout {
    public KoalaBannerAdView(Context context) {
        super(context);
    }
}
