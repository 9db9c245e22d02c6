// Stand-in for the Facebook Audience Network SDK: a horizontal row of the manager's ads, one plain card (its title) per unique ad, each card
// registered for clicks; nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdScrollView extends LinearLayout {

    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
        setOrientation(HORIZONTAL);
        int height = (int) (type.getHeight() * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < manager.getUniqueNativeAdCount(); i++) {
            NativeAd ad = manager.nextNativeAd();
            TextView card = new TextView(context);
            card.setText(ad.getAdTitle());
            ad.registerViewForInteraction(card);
            addView(card, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        }
    }
}
