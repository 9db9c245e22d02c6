/*
 * Shows a web-hosted video ad in a WebView, with a close button that becomes usable only after a
 * countdown. loadISVideoAd builds the button, countdown and WebView, loads the ad page with the
 * device advertising id, and posts a timeout check. Page JavaScript reports impression,
 * completion, click and error through the JSInteration bridge, which drives the caller's listener
 * through a wrapper. The load and the bridge share adLoadTimeoutFlag: it is raised before the page
 * loads and cleared on impression, and the delayed check fails the request only if it is still
 * raised. Pressing the close button after the countdown hides the view and destroys the WebView.
 */
package com.zalrara.pluto.ad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalrara.pluto.helper.AdCallbacks;
import com.xinmei.adsdk.config.AdTimeoutConfig;
import com.xinmei.adsdk.error.ExceptionUtils;
import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.NativeAdListener;
import com.xinmei.adsdk.utils.SdkLog;
import com.xinmei.adsdk.utils.SdkUtils;
import com.xinmei.adsdk.utils.ThreadHelper;

public class KoalaVideoAdView extends RelativeLayout {
    private static final String IS_VIDEO_URL = "https://api.video-ads.example/api/video";
    private Context mContext;
    private Button mCloseBtn;
    private WebView mWebView;
    /**
     * True from page load until the page reports an impression; read by the delayed timeout check.
     */
    private boolean adLoadTimeoutFlag = false;

    private boolean isAdLoadTimeout() {
        return adLoadTimeoutFlag;
    }

    private void setAdLoadTimeoutFlag(boolean adLoadTimeoutFlag) {
        this.adLoadTimeoutFlag = adLoadTimeoutFlag;
    }

    public KoalaVideoAdView(Context context) {
        super(context);
        mContext = context;
    }

    public KoalaVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void loadISVideoAd( ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestVideoAdListener requestVideoAdListener) {
        try {
            mCloseBtn = new Button(mContext);
            // Transparent background with white text, so the countdown label shows over the video.
            mCloseBtn.getBackground().setAlpha(0);
            mCloseBtn.setTextColor(Color.parseColor("#FFFFFF"));

            RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // A 5000 ms countdown ticking every 1000 ms; it starts only when the wrapper
            // listener's onSuccess runs, and when it ends the button reads close.
            VideoCloseCountDownTimer countDownTimer = new VideoCloseCountDownTimer(5000, 1000, mCloseBtn, "close",
                    KoalaVideoAdView.this, requestVideoAdListener);

            final Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // Runs after AdTimeoutConfig.videoLoadTimeout; if no impression has cleared
                    // the flag, the caller gets code 1026 directly rather than through
                    // AdCallbacks.
                    if (isAdLoadTimeout()) {
                        requestVideoAdListener.onFailure("video ad time out", 1026);
                    }
                }
            };
            mWebView = new WebView(mContext);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            // The bridge reports into this wrapper. Success also starts the close countdown, and
            // any failure is replaced by a fixed no-fill message, so the original error text and
            // code do not reach the caller.
            mWebView.addJavascriptInterface(new JSInteration(new NativeAdListener.RequestVideoAdListener() {
                @Override
                public void onSuccess() {
                    AdCallbacks.notifyVideoSuccess(requestVideoAdListener);
                    countDownTimer.start();
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    AdCallbacks.notifyVideoFailure(requestVideoAdListener, "video no fill");
                }

                @Override
                public void onComplete() {
                    AdCallbacks.notifyVideoComplete(requestVideoAdListener);
                }

                @Override
                public void onClick() {
                    AdCallbacks.notifyVideoClick(requestVideoAdListener);
                }

                @Override
                public void onClosed() {

                }
            }), "videoListener");

            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
            String gaid = SdkUtils.getGaid(mContext);
            // A missing advertising id is sent as an empty gaid parameter rather than the text
            // null.
            if (gaid == null) {
                gaid = "";
            }
            String url = IS_VIDEO_URL + "?version_code=5.4.15&gaid=" + gaid + "&bundle_id=com.example.skin.demo";
            // Raised before loadUrl so an impression reported during loading can clear it before
            // the timeout check runs.
            setAdLoadTimeoutFlag(true);
            mWebView.loadUrl(url);
            RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            webViewParams.addRule(CENTER_IN_PARENT);
            mWebView.setLayoutParams(webViewParams);
            this.addView(mWebView);

            ThreadHelper.getMainHandler().postDelayed(runnable, AdTimeoutConfig.videoLoadTimeout);

            // Added after the WebView so RelativeLayout draws the button above it; with no layout
            // rules it sits at the top-left.
            addView(mCloseBtn, closeBtnParams);
        } catch (Exception e) {
            if (SdkLog.isDebug()) {
                SdkLog.e(ExceptionUtils.getStackTrace(e));
            }
            // Any exception during setup is reported as the same no-fill failure the page-side
            // error uses.
            AdCallbacks.notifyVideoFailure(requestVideoAdListener, "video no fill");
        }
    }

    @SuppressLint("NewApi")
    public void destroyVideoView() {
        // Pauses and then destroys the WebView; does nothing if loadISVideoAd never created one.
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.destroy();
        }
    }

    /**
     * These methods are exposed to page JavaScript under the name videoListener, and WebView calls
     * them off the UI thread.
     */
    public class JSInteration {
        private NativeAdListener.RequestVideoAdListener requestVideoAdListener;

        public JSInteration(NativeAdListener.RequestVideoAdListener requestVideoAdListener) {
            this.requestVideoAdListener = requestVideoAdListener;
        }

        @JavascriptInterface
        public void notifyVideoImpression() {
            if (SdkLog.isDebug()) {
                SdkLog.d("video ad is impressioned");
            }
            // Clearing the flag makes the pending timeout check skip its failure report.
            adLoadTimeoutFlag = false;
            AdCallbacks.notifyVideoSuccess(requestVideoAdListener);
        }

        @TargetApi(11)
        @JavascriptInterface
        public void notifyVideoComplete() {
            if (SdkLog.isDebug()) {
                SdkLog.d("video ad is completed");
            }
            AdCallbacks.notifyVideoComplete(requestVideoAdListener);
        }

        @JavascriptInterface
        public void notifyVideoClick() {
            if (SdkLog.isDebug()) {
                SdkLog.d("video ad is clicked");
            }
            AdCallbacks.notifyVideoClick(requestVideoAdListener);
        }

        @JavascriptInterface
        public void notifyVideoError() {
            if (SdkLog.isDebug()) {
                SdkLog.d("video ad is error");
            }
            AdCallbacks.notifyVideoFailure(requestVideoAdListener, "video no fill");
        }
    }

    /**
     * Shows the remaining seconds on the close button, then turns it into a working close control.
     */
    public class VideoCloseCountDownTimer extends CountDownTimer {

        private Button mCountDownBtn;
        private String mCloseText;
        private KoalaVideoAdView mVideoAdView;
        private NativeAdListener.RequestVideoAdListener requestVideoAdListener;

        public VideoCloseCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public VideoCloseCountDownTimer(long millisInFuture, long countDownInterval,
                                        Button countDownButton, String closeText,
                                         KoalaVideoAdView videoAdView,
                                        NativeAdListener.RequestVideoAdListener requestVideoAdListener) {
            super(millisInFuture, countDownInterval);
            mCountDownBtn = countDownButton;
            mCloseText = closeText;
            mVideoAdView = videoAdView;
            this.requestVideoAdListener = requestVideoAdListener;

        }

        @Override
        public void onTick(long millisUntilFinished) {
            mCountDownBtn.setEnabled(false);
            // Whole seconds left by integer division, e.g. 3990 ms left shows 3s; the button stays
            // disabled until onFinish.
            mCountDownBtn.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            mCountDownBtn.setEnabled(true);
            mCountDownBtn.setText(mCloseText);
            mCountDownBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Closing reports to the caller's own listener directly, then hides this view
                    // and releases the WebView.
                    AdCallbacks.notifyVideoClosed(requestVideoAdListener);
                    mVideoAdView.setVisibility(GONE);
                    mVideoAdView.destroyVideoView();

                }
            });
        }
    }
}
