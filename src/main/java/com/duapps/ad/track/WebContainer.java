package com.duapps.ad.track;

import android.webkit.WebView;

/**
 * The WebView that runs an ad's tracking scripts; loading is true while a script page loads.
 */
public final class WebContainer {
    public WebView webView;
    /**
     * Volatile so a reader on another thread sees the reset made by the WebView client.
     */
    public volatile boolean loading;

    public WebContainer(WebView webView) {
        this.webView = webView;
    }
}
