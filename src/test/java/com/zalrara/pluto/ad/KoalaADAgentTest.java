/*
 * Drives the static KoalaADAgent entry points for native ads, ad lists, banners, interstitials and
 * native-ad lifecycle calls, and records every callback in a Rec. Each test first initialises the
 * agent with the application, because the agent's static context decides whether a call is served
 * or answered with code 1019. Results posted to the main looper are seen only after idle(), so the
 * order of calls and idles fixes the order of the recorded events.
 */
package com.zalrara.pluto.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.zalrara.pluto.common.AdSourceItem;
import com.zalrara.pluto.common.AdSourceSettings;
import com.xinmei.adsdk.nativeads.ADFactory.ADRequestSetting;
import com.xinmei.adsdk.nativeads.NativeAd;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KoalaADAgentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Rec rec = new Rec();

    @Before
    public void setUp() {
        KoalaADAgent.init(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a request for an oid with an optional ad source and a fixed package name.
     */
    private static ADRequestSetting setting(String oid, String source) {
        ADRequestSetting s = new ADRequestSetting(oid);
        s.setAdSource(source);
        s.setPkgname("com.example.game");
        return s;
    }

    @Test
    public void loadsNativeListBannerAndInterstitial() {
        // A native ad or list request with a null source is answered by XM, as the first event
        // shows.
        KoalaADAgent.loadAd(setting("n1", null), rec);
        KoalaADAgent.loadAdList(setting("l1", null), rec);
        KoalaADAgent.loadBannerAd(setting("b1", "AM"), rec);
        ADRequestSetting inter = setting("i1", "FB");
        inter.setFacebookAdUnitId("fb-inter");
        // The interstitial comes back through the single-ad callback, so it lands in rec.ad,
        // labelled with its FB source.
        KoalaADAgent.loadInterstitialAd(inter, rec);
        idle();
        assertEquals(Arrays.asList("ad XM n1", "list 1", "banner", "ad FB i1"), rec.events);
        assertEquals("ca-app-pub-0000000000000000/0000000000", ((AdView) rec.banner.getChildAt(0)).getAdUnitId());

        NativeAd interstitial = rec.ad;
        rec.events.clear();
        KoalaADAgent.showInterstitialAd(interstitial, rec);
        idle();
        // Destroying the interstitial makes the next show fail at once; no idle is needed for that
        // failure to be recorded.
        KoalaADAgent.destroyInterstitialAd(interstitial);
        KoalaADAgent.showInterstitialAd(interstitial, rec);
        assertEquals(Arrays.asList("shown", "fail interstitial ad not exists"), rec.events);
    }

    @Test
    public void lifeCycleCallsReachTheManagerOfTheAdsSource() {
        // Gives oid fb1 an FB source with its own unit id; the list is cleared once the loads have
        // run so it does not reach other tests.
        AdSourceSettings.sourceListsByOid.put("fb1", Collections.singletonList(new AdSourceItem("FB", "fb-unit")));
        KoalaADAgent.loadAd(setting("xm1", null), rec);
        KoalaADAgent.loadAd(setting("fb1", null), rec);
        idle();
        AdSourceSettings.sourceListsByOid.clear();
        NativeAd fb = rec.ad;
        assertEquals("Title fb-unit", fb.getTitle());
        NativeAd xm = new NativeAd("xm1", "XM", "Title xm1");
        rec.events.clear();

        // openAd on the FB ad fails at once, so its failure is recorded before XM's "shown", which
        // arrives on idle.
        KoalaADAgent.openAd(xm, rec);
        KoalaADAgent.openAd(fb, rec);
        idle();
        View fbView = new View(app);
        View xmView = new View(app);
        KoalaADAgent.registerNativeAdView(fb, fbView, rec);
        KoalaADAgent.registerNativeAdView(xm, xmView, rec);
        // Both registered views report their click through the listener.
        fbView.performClick();
        xmView.performClick();
        KoalaADAgent.unregisterNativeAdView(fb);
        KoalaADAgent.showAd(xm);
        // After unregistering the FB view and calling showAd on XM, these two clicks together
        // record only one "opened".
        fbView.performClick();
        xmView.performClick();
        // These three calls on the FB ad record no events.
        KoalaADAgent.showAdImage(fb);
        KoalaADAgent.cancelAdPreload(fb);
        KoalaADAgent.showAd(fb);
        // the FB manager has released the ad, so registering it again fails inside the manager
        KoalaADAgent.registerNativeAdView(fb, fbView, rec);
        assertEquals(Arrays.asList("fail FB ad is opened by a click on its view", "shown",
                "clicked", "clicked", "opened", "fail registerNativeAdView crash"), rec.events);
    }

    @Test
    public void errorCodesBeforeInitAndForNullInput() {
        // Clearing the static context puts the agent back into its not-initialised state.
        KoalaADAgent.mContext = null;
        KoalaADAgent.loadAd(setting("e", null), rec);
        KoalaADAgent.loadAdList(setting("e", null), rec);
        KoalaADAgent.loadBannerAd(setting("e", null), rec);
        KoalaADAgent.loadInterstitialAd(setting("e", null), rec);
        KoalaADAgent.openAd(new NativeAd("e", "XM", "t"), rec);
        KoalaADAgent.showInterstitialAd(new NativeAd("e", "XM", "t"), rec);
        assertEquals(Arrays.asList("1019 SolarADAgent didn't init yet.", "1019 Koala SDK didn't init yet.",
                "1019 SolarADAgent didn't init yet.", "1019 Koala SDK didn't init yet.",
                "fail Koala SDK didn't init yet.", "fail Koala SDK didn't init yet."), rec.events);

        // Once re-initialised, a null request is rejected with a code for each load kind, and
        // banners share 1010 with single ads. Open, show and register report through the
        // message-only callback.
        KoalaADAgent.init(app);
        rec.events.clear();
        KoalaADAgent.loadAd(null, rec);
        KoalaADAgent.loadAdList(null, rec);
        KoalaADAgent.loadBannerAd(null, rec);
        KoalaADAgent.loadInterstitialAd(null, rec);
        KoalaADAgent.openAd(null, rec);
        KoalaADAgent.showInterstitialAd(null, rec);
        KoalaADAgent.registerNativeAdView(null, new View(app), rec);
        KoalaADAgent.registerNativeAdView(new NativeAd("e", "XM", "t"), null, rec);
        assertEquals(Arrays.asList("1010 load ad adRequestSetting is null",
                "1011 load ad list adRequestSetting is null", "1010 load banner ad adRequestSetting is null",
                "1012 load interstitial ad adRequestSetting is null", "fail nativeAd is null",
                "fail nativeAd is null", "fail nativeAd or view is null", "fail nativeAd or view is null"),
                rec.events);
    }
}
