/*
 * Exercises the ad-tracking path. AdResponse turns an ad server's JSON answer into AdItems that
 * carry impression and click scripts, and it survives a Parcel round trip. TrackingExecutor loads
 * the right script into a WebContainer's WebView. The main looper is driven by hand, and
 * page-finished and error callbacks are fired through the shadow WebViewClient, so the tests
 * decide when a load completes. An ad is marked tracked only once its page finishes, and each
 * finished executor is reported to the listener that fills finished.
 */
package com.duapps.ad.track;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /**
     * An answer for slot 7 with one list entry holding two ads; each script is a short marker, so
     * the loaded data shows which scripts ran and in what order.
     */
    private static final String JSON = "{\"sId\":7,\"logId\":\"log-1\",\"list\":[{\"ads\":["
            + "{\"impressionTracking\":\"<i1>\",\"clickTracking\":\"<c1>\"},"
            + "{\"impressionTracking\":\"<i2>\",\"clickTracking\":\"<c2>\"}]}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the OnFinishListener in executor(), in the order the executors report completion.
     */
    private final List<TrackingExecutor> finished = new ArrayList<>();

    /**
     * Marshals the response to raw bytes, so that two responses can be compared as a whole without
     * an equals method.
     */
    private static byte[] bytes(AdResponse response) {
        Parcel p = Parcel.obtain();
        response.writeToParcel(p, 0);
        byte[] b = p.marshall();
        p.recycle();
        return b;
    }

    @Test
    public void parsesTheAdServersResponseAndSurvivesAParcel() throws Exception {
        // The slot id 7 must match the JSON's sId for the ads to be kept, as the check with 8
        // below shows.
        AdResponse response = new AdResponse("pl", 7, "imp-1", new JSONObject(JSON), 1234L);
        assertEquals(2, response.ads.size());
        AdItem second = response.ads.get(1);
        assertEquals("<i2>", second.getTrackingJs(AdItem.ActionType.Impression));
        assertEquals("<c2>", second.getTrackingJs(AdItem.ActionType.Click));
        // The combined script is the impression script followed by the click script.
        assertEquals("<i2><c2>", second.getCombinedTrackingJs());
        // another slot's answer, or none, or one without a list or ads, keeps no ads
        assertEquals(0, new AdResponse("pl", 8, "imp-1", new JSONObject(JSON), 1L).ads.size());
        assertEquals(0, new AdResponse("pl", 7, "imp-1", null, 1L).ads.size());
        assertEquals(0, new AdResponse("pl", 7, "imp-1", new JSONObject("{\"sId\":7}"), 1L).ads.size());
        assertEquals(0, new AdResponse("pl", 7, "imp-1", new JSONObject("{\"sId\":7,\"list\":[{}]}"), 1L).ads.size());

        // Set before parceling to show that the tracked flags travel with the ads.
        second.impressionTracked = true;
        Parcel p = Parcel.obtain();
        p.writeParcelable(response, 0);
        // Rewinds to the start; otherwise readParcelable would read from the end of the written
        // data.
        p.setDataPosition(0);
        AdResponse copy = p.readParcelable(AdResponse.class.getClassLoader());
        p.recycle();
        assertArrayEquals(bytes(response), bytes(copy));
        assertTrue(copy.ads.get(1).impressionTracked);
        assertEquals("<c1>", copy.ads.get(0).getTrackingJs(AdItem.ActionType.Click));
    }

    private TrackingExecutor executor(WebContainer container, AdItem ad, AdItem.ActionType action) {
        return new TrackingExecutor(app, container, ad, action, new TrackingExecutor.OnFinishListener() {
            @Override
            public void onFinished(TrackingExecutor te) {
                finished.add(te);
            }
        });
    }

    /** Runs the executor and lets the main looper load its page; returns what the WebView loaded. */
    private static String run(TrackingExecutor te, WebView webView) {
        // Kept to see whether run() loaded anything: an untouched WebView keeps the same LoadData
        // object, and that case yields null.
        ShadowWebView.LoadData before = shadowOf(webView).getLastLoadData();
        te.run();
        // The executor's load reaches the WebView only once the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView.LoadData after = shadowOf(webView).getLastLoadData();
        return after == before ? null : after.data;
    }

    private static void finishPage(WebView webView) {
        // Stands in for the WebView finishing a load, which is what makes the executor mark the ad
        // and report completion.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
    }

    @Test
    public void executorRunsTheImpressionScriptOnceAndMarksItWhenThePageHasLoaded() throws Exception {
        WebView webView = new WebView(app);
        WebContainer container = new WebContainer(webView);
        AdItem ad = new AdResponse("pl", 7, "imp-1", new JSONObject(JSON), 1L).ads.get(0);
        TrackingExecutor te = executor(container, ad, AdItem.ActionType.Impression);

        assertEquals("<i1>", run(te, webView));
        // while the page loads a repeated run does nothing
        assertNull(run(te, webView));
        // Loading alone does not mark the impression; only the finished page does.
        assertFalse(ad.impressionTracked);
        finishPage(webView);
        assertTrue(ad.impressionTracked);
        assertFalse(ad.clickTracked);
        // The listener receives the same executor that ran.
        assertSame(te, finished.get(0));
        // tracked: a further run loads nothing
        assertNull(run(te, webView));
    }

    @Test
    public void clickTracksBothWhenTheImpressionWasMissedAndRetriesAfterErrors() throws Exception {
        WebView webView = new WebView(app);
        WebContainer container = new WebContainer(webView);
        AdItem ad = new AdResponse("pl", 7, "imp-1", new JSONObject(JSON), 1L).ads.get(1);
        TrackingExecutor te = executor(container, ad, AdItem.ActionType.Click);

        // A click on an ad whose impression was never tracked loads both scripts, impression
        // first.
        assertEquals("<i2><c2>", run(te, webView));
        // an error frees the executor without marking the ad, so the script runs again
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "down", "about:blank");
        // After the error, neither flag is set and no completion is reported.
        assertFalse(ad.clickTracked);
        assertTrue(finished.isEmpty());
        assertEquals("<i2><c2>", run(te, webView));
        finishPage(webView);
        // One finished page marks both the impression and the click.
        assertTrue(ad.impressionTracked && ad.clickTracked);

        // with the impression tracked only the click script runs; without a network nothing runs
        AdItem other = new AdResponse("pl", 7, "imp-2", new JSONObject(JSON), 1L).ads.get(0);
        // Each response builds its own AdItems, so this ad starts with both flags cleared until
        // the impression flag is set here.
        other.impressionTracked = true;
        assertEquals("<c1>", run(executor(container, other, AdItem.ActionType.Click), webView));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the executor see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdItem fresh = new AdResponse("pl", 7, "imp-3", new JSONObject(JSON), 1L).ads.get(0);
        TrackingExecutor offline = executor(container, fresh, AdItem.ActionType.Impression);
        assertNull(run(offline, webView));
        // An offline run loads no page and leaves the executor not busy.
        assertFalse(offline.busy);
    }
}
