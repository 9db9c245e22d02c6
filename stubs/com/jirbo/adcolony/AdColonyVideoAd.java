// Stand-in for the AdColony 2 SDK: a video ad for one zone; show() on a non-empty zone reports it started, then finished, on the main looper.
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdColonyVideoAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyVideoAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyVideoAd withListener(AdColonyAdListener adListener) {
        listener = adListener;
        return this;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!TextUtils.isEmpty(zoneId)) {
                    listener.onAdColonyAdStarted(AdColonyVideoAd.this);
                }
                listener.onAdColonyAdAttemptFinished(AdColonyVideoAd.this);
            }
        });
    }
}
