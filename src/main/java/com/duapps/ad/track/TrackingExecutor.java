/*
 * Fires impression or click tracking for one ad by loading a tracking script into a web view. run
 * picks the script from the action and the ad's tracked flags. loadJs stores it in pendingJs and
 * posts message 100 to a main-looper MessageHandler, which installs a TrackingWebViewClient and
 * loads the script. The busy flag stops a second run from starting while one is in progress.
 */
package com.duapps.ad.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.base.LogHelper;
import com.duapps.ad.base.NetworkUtils;

public final class TrackingExecutor implements Runnable {

    public WebContainer adView;
    public AdItem ad;
    public AdItem.ActionType action;
    /**
     * Volatile because run sets it on the caller's thread while MessageHandler may clear it on the
     * main thread.
     */
    volatile boolean busy = false;
    String pendingJs;
    OnFinishListener listener;
    private Handler uiHandler = new MessageHandler(this, Looper.getMainLooper());
    private Context context;

    public TrackingExecutor(Context context, WebContainer view, AdItem ad, AdItem.ActionType action, OnFinishListener listener) {
        this.context = context;
        this.adView = view;
        this.ad = ad;
        this.action = action;
        if (view != null) {
            view.loading = false;
        }
        this.listener = listener;
    }

    private void loadJs(String js) {
        // With no network nothing is posted, so busy and the view's loading flag are reset at
        // once.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            busy = false;
            if (adView != null) {
                adView.loading = false;
            }
        } else {
            busy = true;
            // Must be set before the message is sent, because the handler reads it when message
            // 100 arrives.
            pendingJs = js;
            uiHandler.sendEmptyMessage(100);
        }
    }

    @Override
    public final void run() {
        LogHelper.log("InMobiDataExecutor", " started");
        if (busy) {
            return;
        }
        busy = true;

        // Any other action, or an event already tracked, loads nothing.
        if (action == AdItem.ActionType.Impression && !ad.impressionTracked) {
            loadJs(ad.getTrackingJs(action));
        } else if (action == AdItem.ActionType.Click && !ad.clickTracked) {
            // a click on an ad whose impression was not tracked yet uses the combined script
            if (!ad.impressionTracked) {
                loadJs(ad.getCombinedTrackingJs());
            } else {
                loadJs(ad.getTrackingJs(action));
            }
        }
    }

    public interface OnFinishListener {
        void onFinished(TrackingExecutor executor);
    }
}
