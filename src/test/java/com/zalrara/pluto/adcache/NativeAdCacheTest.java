/*
 * Checks NativeAdCache.loadCachedAd. A first request is answered by a live load, an ad for the
 * same oid is then prefetched, and the next request is served from that prefetched ad at once. The
 * prefetch is timed on the main looper and loaded on ThreadHelper's worker looper, so prefetch()
 * drives both loopers in turn. An empty oid gets "1000 no fill" both times.
 */
package com.zalrara.pluto.adcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalrara.pluto.ad.Rec;
import com.xinmei.adsdk.nativeads.ADFactory.ADRequestSetting;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.utils.ThreadHelper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Rec rec = new Rec();

    /** Lets the prefetch (1 s later, on the worker thread) run and its result arrive. */
    private static void prefetch() {
        // Moves the clock on one second so the delayed prefetch is handed to the worker, runs the
        // worker, then lets the main looper deliver its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        shadowOf(ThreadHelper.getWorkerHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void servesOnePrefetchedAdPerOid() {
        ADRequestSetting setting = new ADRequestSetting("c1");
        NativeAdCache.loadCachedAd(app, setting, rec);
        // With no cached ad yet, the answer waits for the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        NativeAd live = rec.ad;
        prefetch();
        // the cached ad is handed over at once, and only once
        NativeAdCache.loadCachedAd(app, setting, rec);
        // Delivered without idling, and a different object from the live ad.
        NativeAd cached = rec.ad;
        assertNotSame(live, cached);
        NativeAdCache.loadCachedAd(app, setting, rec);
        // With the cache used up, rec.ad stays the same until the main looper delivers a live ad.
        assertSame(cached, rec.ad);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(cached, rec.ad);
        prefetch();

        NativeAdCache.loadCachedAd(app, new ADRequestSetting(""), rec);
        prefetch();
        NativeAdCache.loadCachedAd(app, new ADRequestSetting(""), rec);
        shadowOf(Looper.getMainLooper()).idle();
        // For c1 the events are a live, a cached and a live ad, each reported as XM; both
        // empty-oid requests end in no fill.
        assertEquals(Arrays.asList("ad XM c1", "ad XM c1", "ad XM c1", "1000 no fill", "1000 no fill"), rec.events);
    }
}
