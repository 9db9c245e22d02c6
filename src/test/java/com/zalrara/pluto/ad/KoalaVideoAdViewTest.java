/*
 * Checks KoalaVideoAdView. It loads a video page into a WebView, a JavaScript bridge named
 * videoListener passes page events on to the listener, and a close button counts down before it
 * can be used. The load times out with error 1026 after AdTimeoutConfig.videoLoadTimeout unless an
 * impression arrives first. Time moves on only through the main looper's idleFor, so each timer
 * fires exactly when the clock passes it.
 */
package com.zalrara.pluto.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.xinmei.adsdk.config.AdTimeoutConfig;
import com.xinmei.adsdk.nativeads.ADFactory.ADRequestSetting;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KoalaVideoAdViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Rec rec = new Rec();

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pageBridgeReachesTheListenerAndCloseOpensAfterFiveSeconds() {
        KoalaVideoAdView view = new KoalaVideoAdView(app);
        view.loadISVideoAd(new ADRequestSetting("v1"), rec);
        // The view's first child is the WebView and its second the close button.
        WebView webView = (WebView) view.getChildAt(0);
        Button close = (Button) view.getChildAt(1);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://api.video-ads.example/api/video?"));
        // The bridge is fetched from the WebView shadow and called directly, the way the page's
        // script would call it.
        KoalaVideoAdView.JSInteration bridge =
                (KoalaVideoAdView.JSInteration) shadowOf(webView).getJavascriptInterface("videoListener");

        bridge.notifyVideoImpression();
        // 1.5 s after the impression the button is still disabled and shows 4 seconds left.
        idleFor(1500);
        assertFalse(close.isEnabled());
        assertEquals("4s", close.getText().toString());
        // Clicking the disabled button records nothing; the only "closed" comes from the click
        // after the button is enabled.
        close.performClick();
        bridge.notifyVideoClick();
        bridge.notifyVideoComplete();
        // Click, complete and error reach the listener as "click", "complete" and code 1025.
        bridge.notifyVideoError();
        // the impression stopped the load timeout
        idleFor(AdTimeoutConfig.videoLoadTimeout);
        // Idling for a whole timeout also runs past the five-second countdown, after which the
        // button reads "close".
        assertTrue(close.isEnabled());
        assertEquals("close", close.getText().toString());
        close.performClick();
        // Closing hides the view and reports "closed".
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(Arrays.asList("video", "click", "complete", "1025 video no fill", "closed"), rec.events);
    }

    @Test
    public void loadTimesOutWithoutAnImpression() {
        KoalaVideoAdView view = new KoalaVideoAdView(app);
        view.loadISVideoAd(new ADRequestSetting("v2"), rec);
        // One millisecond before the timeout nothing has been recorded, and the next millisecond
        // fires it.
        idleFor(AdTimeoutConfig.videoLoadTimeout - 1);
        assertTrue(rec.events.isEmpty());
        idleFor(1);
        assertEquals(Collections.singletonList("1026 video ad time out"), rec.events);
    }
}
