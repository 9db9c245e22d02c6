// Stand-in for the DU ad SDK: the small ad-choices mark shown on a native ad; it draws nothing.
package com.duapps.ad;

import android.content.Context;
import android.view.View;

public class DuAdChoicesView extends View {
    public DuAdChoicesView(Context context, DuNativeAd ad) {
        super(context);
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }
}
