// Stand-in for the Vungle Publisher SDK: init with a non-empty app id caches an ad locally, an
// empty one leaves none and reports the ad unavailable (listeners hear both on the main looper);
// a played ad starts and ends as a full view; nothing is fetched or shown.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();
    private final List<EventListener> listeners = new ArrayList<>();
    private volatile boolean adPlayable;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is downloaded: playability depends only on whether appId is empty, unlike the real
     * SDK, which caches ads over the network.
     */
    public boolean init(Context context, final String appId) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean playable = !TextUtils.isEmpty(appId);
                if (playable != adPlayable) {
                    adPlayable = playable;
                    for (EventListener l : listeners()) l.onAdPlayableChanged(playable);
                }
                if (!playable) {
                    for (EventListener l : listeners()) l.onAdUnavailable("no app id");
                }
            }
        });
        return true;
    }

    public boolean isAdPlayable() {
        return adPlayable;
    }

    /**
     * The config is ignored, no video plays, and each play reports a complete 15000 ms view
     * without a click.
     */
    public void playAd(AdConfig config) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!adPlayable) {
                    for (EventListener l : listeners()) l.onAdUnavailable("no ad cached");
                    return;
                }
                for (EventListener l : listeners()) l.onAdStart();
                for (EventListener l : listeners()) l.onVideoView(true, 15000, 15000);
                for (EventListener l : listeners()) l.onAdEnd(true, false);
            }
        });
    }

    public void setEventListeners(EventListener... eventListeners) {
        synchronized (listeners) {
            listeners.clear();
            for (EventListener l : eventListeners) listeners.add(l);
        }
    }

    public void removeEventListeners(EventListener... eventListeners) {
        synchronized (listeners) {
            for (EventListener l : eventListeners) listeners.remove(l);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private List<EventListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
