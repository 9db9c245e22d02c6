/*
 * Drives the interstitial manager and its Facebook wrapper, the scroll ad manager and
 * AbroadNativeInit, recording listener calls in calls. Successful loads report through the main
 * looper, so each is followed by idle before its result is checked. Failures caused by bad input
 * are expected at once, with no idling.
 */
package com.brinedor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.brinedor.adcache.ADImageCache;
import com.brinedor.ads.interstitialAd.FInterstitialAd;
import com.brinedor.ads.interstitialAd.FotoFBInterstitialAd;
import com.brinedor.ads.interstitialAd.FotoInterstitialAdManager;
import com.brinedor.ads.scrollview.ScrollFbAdManager;
import com.facebook.ads.NativeAdScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> calls = new ArrayList<>();

    /**
     * Runs every task queued on the Robolectric main looper, which delivers the ad callbacks
     * posted there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final FInterstitialAd.FotoInterstitialAdLisenter lisenter = new FInterstitialAd.FotoInterstitialAdLisenter() {
        @Override
        public void onLoad(FInterstitialAd ad) {
            calls.add("load");
        }

        @Override
        public void onFailed(FInterstitialAd ad) {
            calls.add("failed");
        }
    };

    @Test
    public void interstitialLoadsShowsOnceAndIsDestroyed() {
        FotoInterstitialAdManager manager = new FotoInterstitialAdManager();
        manager.setLisenter(lisenter);
        // Nothing is loaded yet, so displaying reports false.
        assertFalse(manager.dispalyAd(app));
        manager.loadAd(app, "fb-inter");
        idle();
        assertEquals("[load]", calls.toString());
        assertTrue(manager.dispalyAd(app));
        assertFalse("each loaded ad is shown once", manager.dispalyAd(app));
        // An empty id is expected to fail synchronously, since no idle comes before the check.
        manager.loadAd(app, "");
        assertEquals("[load, failed]", calls.toString());
        // A null context is expected to be ignored entirely: no callback is added.
        manager.loadAd(null, "fb-inter");
        assertEquals(2, calls.size());

        manager.loadAd(app, "fb-inter");
        idle();
        // After destroy no loaded ad remains, so display returns false.
        manager.destoryAd();
        assertFalse(manager.dispalyAd(app));

        // the wrapper itself: dismissal drops the ad, a replaced ad no longer reports
        FotoFBInterstitialAd ad = new FotoFBInterstitialAd();
        ad.setLisenter(lisenter);
        calls.clear();
        ad.loadInterstitialAd(app, "a");
        // Loading b replaces a before either answers, so only one load is reported.
        ad.loadInterstitialAd(app, "b");
        idle();
        assertEquals("[load]", calls.toString());
        assertTrue(ad.isValid());
        // Showing, then idling, is expected to dismiss the ad, which leaves it invalid, so a
        // second show fails.
        assertTrue(ad.show(app, false));
        idle();
        assertFalse(ad.isValid());
        assertFalse(ad.show(app, false));
        // A fresh ad is loaded and then destroyed; isValid false shows that destroy dropped a
        // loaded ad.
        ad.loadInterstitialAd(app, "c");
        idle();
        ad.destory();
        assertFalse(ad.isValid());
    }

    @Test
    public void scrollManagerLoadsSeveralFacebookAds() {
        ScrollFbAdManager manager = new ScrollFbAdManager();
        final List<NativeAdScrollView> views = new ArrayList<>();
        manager.setListener(new ScrollFbAdManager.ScrollViewFbAdListener() {
            @Override
            public void adLoaded(NativeAdScrollView view) {
                views.add(view);
            }

            @Override
            public void adFailed() {
                calls.add("failed");
            }
        });
        // Asks for 3 ads; the one scroll view delivered holds one child per ad.
        manager.loadFBScrollAd(app, "fb-scroll", 3);
        idle();
        assertEquals(1, views.size());
        assertEquals(3, views.get(0).getChildCount());
        // A second call with another id and 5 ads again yields 3 children, which the assertion
        // message attributes to reloading the first manager.
        manager.loadFBScrollAd(app, "other", 5);
        idle();
        assertEquals("a repeated call reloads the first manager", 3, views.get(1).getChildCount());
        // Zero ads and a null context are each expected to report adFailed synchronously.
        manager.loadFBScrollAd(app, "fb-scroll", 0);
        manager.loadFBScrollAd(null, "fb-scroll", 2);
        assertEquals("[failed, failed]", calls.toString());
    }

    @Test
    public void initSdkStartsTheImageCacheAndDuOnlyForItsPackage() {
        // isBaiduInit is static, so it is reset first to keep earlier tests from deciding the
        // outcome.
        AbroadNativeInit.isBaiduInit = false;
        AbroadNativeInit.initSDK(app, null);
        assertNotNull(ADImageCache.getInstance());
        assertFalse(AbroadNativeInit.isBaiduInit);

        // Wraps the app to report a different package name, the only case in which initSDK is
        // expected to set isBaiduInit.
        Context videoEditor = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.brinedor.VideoEditor";
            }
        };
        AbroadNativeInit.initSDK(videoEditor, null);
        assertTrue(AbroadNativeInit.isBaiduInit);
    }
}
