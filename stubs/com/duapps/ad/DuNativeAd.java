// Stand-in for the DU ad SDK: a native ad whose texts name its placement id and whose images have no URL; a load with a placement id above
// 0 is filled on the main looper, a registered view reports clicks.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DuNativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int pid;
    private DuAdListener listener;
    private View registeredView;

    public DuNativeAd(Context context, int pid) {
        this.pid = pid;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (pid > 0) {
                    listener.onAdLoaded(DuNativeAd.this);
                } else {
                    listener.onError(DuNativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getTitle() {
        return "Title " + pid;
    }

    public String getShortDesc() {
        return "Description " + pid;
    }

    public String getCallToAction() {
        return "Install " + pid;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DuNativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void destory() {
        unregisterView();
        listener = null;
    }
}
