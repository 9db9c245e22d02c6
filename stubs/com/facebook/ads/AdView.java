// Stand-in for the Facebook Audience Network SDK: a banner view; a load with a placement id is filled on the main looper (nothing is drawn).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        final boolean filled = !TextUtils.isEmpty(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdLoaded(AdView.this);
                } else {
                    listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
