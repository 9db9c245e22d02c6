/*
 * Drives FotoNativeAd for the FACEBOOK, BAIDU (which yields a DuNativeAd) and KIKA types, and
 * FotoNativeInfo's conversion of each network's ad object. newAd wires a listener that asserts
 * loads arrive on the main looper, keeps the last info and records each callback as a string of
 * event, type and detail. Loads report only after the main looper idles, and clicks are exercised
 * by registering a plain View and clicking it.
 */
package com.brinedor.ads.wallmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.brinedor.ads.FotoNativeInfo;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.zalrara.pluto.ad.KoalaADAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FotoNativeAdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Holds the info from the latest onLoaded so tests can register views on it.
     */
    private FotoNativeInfo lastInfo;

    private FotoNativeAd newAd() {
        FotoNativeAd ad = new FotoNativeAd(app);
        ad.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
            @Override
            public void onLoaded(FotoNativeInfo info, FotoNativeAd.NativeType type) {
                // Throws inside the callback, failing the test, if a load is reported off the main
                // looper.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                lastInfo = info;
                calls.add("loaded " + type + " " + info.title);
            }

            @Override
            public void onFailed(int errcode, FotoNativeAd.NativeType type) {
                calls.add("failed " + type + " " + errcode);
            }

            @Override
            public void onClicked(FotoNativeAd.NativeType type) {
                calls.add("clicked " + type);
            }
        });
        return ad;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsFromEachNetworkAndReportsClicks() {
        FotoNativeAd fb = newAd();
        fb.loadAd("fb1", FotoNativeAd.NativeType.FACEBOOK);
        // Nothing is reported until the looper runs, so loadAd must post its result rather than
        // call back directly.
        assertTrue("reported later, on the main looper", calls.isEmpty());
        idle();
        assertEquals("loaded FACEBOOK Title fb1", calls.remove(0));
        assertTrue(lastInfo.nativeData instanceof NativeAd);
        assertEquals("Install fb1", lastInfo.action);
        View view = new View(app);
        // Registering installs a click listener on the view; the click comes back through
        // onClicked with the ad's type.
        lastInfo.registerViewForInteraction(view);
        view.performClick();
        idle();
        assertEquals("clicked FACEBOOK", calls.remove(0));

        // A numeric id is expected to load a du ad for the BAIDU type.
        newAd().loadAd("123", FotoNativeAd.NativeType.BAIDU);
        idle();
        assertEquals("loaded BAIDU Title 123", calls.remove(0));
        assertTrue(lastInfo.nativeData instanceof DuNativeAd);
        lastInfo.registerViewForInteraction(view);
        view.performClick();
        idle();
        assertEquals("clicked BAIDU", calls.remove(0));

        newAd().loadAd("kika-oid", FotoNativeAd.NativeType.KIKA);
        idle();
        assertTrue("the KIKA path starts the agent", KoalaADAgent.sdkIsInit());
        assertEquals(1, calls.size());
        // The KIKA title is not fixed here, so only the prefix is compared.
        assertTrue(calls.get(0), calls.get(0).startsWith("loaded KIKA "));
        assertTrue(lastInfo.nativeData instanceof com.xinmei.adsdk.nativeads.NativeAd);
        assertNull("no 1200x628 creative", lastInfo.imageUrl);
    }

    @Test
    public void reportsFailuresAndStopsAfterDestroy() {
        FotoNativeAd ad = newAd();
        // The empty id and the id 0 are expected to give code 1001, and the non-numeric id gives
        // -1; only membership and count are checked, not order.
        ad.loadAd("", FotoNativeAd.NativeType.FACEBOOK);
        ad.loadAd("0", FotoNativeAd.NativeType.BAIDU);
        ad.loadAd("not-a-number", FotoNativeAd.NativeType.BAIDU);
        idle();
        assertTrue(calls.contains("failed FACEBOOK 1001"));
        assertTrue(calls.contains("failed BAIDU 1001"));
        assertTrue(calls.contains("failed BAIDU -1"));
        assertEquals(3, calls.size());
        calls.clear();

        // the same object loads again, then releases its ad
        ad.loadAd("fb2", FotoNativeAd.NativeType.FACEBOOK);
        idle();
        // A second load on the same object replaces the first and is reported again.
        ad.loadAd("fb3", FotoNativeAd.NativeType.FACEBOOK);
        idle();
        assertEquals("[loaded FACEBOOK Title fb2, loaded FACEBOOK Title fb3]", calls.toString());
        View view = new View(app);
        lastInfo.registerViewForInteraction(view);
        // Destroy is expected to remove the click listener from the view registered with the last
        // info.
        ad.destoryAd();
        assertFalse("the destroyed ad lets go of its view", view.hasOnClickListeners());
        // After destroy, further loads report nothing, so the count stays at 2.
        ad.loadAd("fb4", FotoNativeAd.NativeType.FACEBOOK);
        idle();
        assertEquals(2, calls.size());
    }

    @Test
    public void infoFactoriesAndViewCallsFollowTheAdsType() {
        NativeAd fb = new NativeAd(app, "f");
        DuNativeAd du = new DuNativeAd(app, 7);
        com.xinmei.adsdk.nativeads.NativeAd kika = new com.xinmei.adsdk.nativeads.NativeAd("k", "XM", "Kika title");

        // Facebook fields map title, social context and action; this object has no icon or image
        // URL, so both print as null.
        FotoNativeInfo info = FotoNativeInfo.infoFormNative(fb);
        assertEquals("Title f|Social context f|Install f|null|null", info.title + "|" + info.detail + "|" + info.action + "|" + info.iconUrl + "|" + info.imageUrl);
        assertTrue(info.nativeData == fb);
        info = FotoNativeInfo.infoFormNative(du);
        assertEquals("Title 7|Description 7|Install 7", info.title + "|" + info.detail + "|" + info.action);
        info = FotoNativeInfo.infoFormNative(kika);
        assertEquals("Kika title|Description k|Install k", info.title + "|" + info.detail + "|" + info.action);
        // Anything other than the three ad classes, null included, yields null.
        assertNull(FotoNativeInfo.infoFormNative("not an ad"));
        assertNull(FotoNativeInfo.infoFormNative(null));

        // Same contract for Facebook and du: a null view is ignored, registering adds a click
        // listener, unregistering removes it, and a second destroy after the view is released must
        // not throw.
        for (Object ad : new Object[]{fb, du}) {
            info = FotoNativeInfo.infoFormNative(ad);
            View view = new View(app);
            info.registerViewForInteraction(null);
            info.registerViewForInteraction(view);
            assertTrue(view.hasOnClickListeners());
            info.unregisterView();
            assertFalse(view.hasOnClickListeners());
            info.registerViewForInteraction(view);
            info.destoryAd();
            info.destoryAd();
            assertFalse(view.hasOnClickListeners());
        }
        // a KIKA ad goes through the agent, which is not started here
        info = FotoNativeInfo.infoFormNative(kika);
        // These calls only need to complete without throwing.
        info.registerViewForInteraction(new View(app));
        info.unregisterView();
        info.destoryAd();
    }
}
