package com.duapps.ad.track;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duapps.ad.base.LogHelper;

/**
 * Finishes one TrackingExecutor run: a loaded page marks its ad tracked and frees the executor;
 * an error only frees it, so a later run tries again.
 */
final class TrackingWebViewClient extends WebViewClient {
    private TrackingExecutor executor;

    TrackingWebViewClient(TrackingExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogHelper.log("InMobiDataExecutor", "page finished");
        // A click page also carries the impression script when the impression was not tracked.
        executor.ad.impressionTracked = true;
        if (executor.action == AdItem.ActionType.Click) {
            executor.ad.clickTracked = true;
        }
        // Released before the listener is told, so a listener that starts another run finds the
        // executor free.
        release();
        if (executor.listener != null) {
            executor.listener.onFinished(executor);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogHelper.log("InMobiDataExecutor", "error " + errorCode + ": " + description);
        release();
    }

    /**
     * adView may be null; loading is volatile, so another thread sees this reset.
     */
    private void release() {
        executor.busy = false;
        if (executor.adView != null) {
            executor.adView.loading = false;
        }
    }
}
