package com.zalrara.pluto.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalrara.pluto.common.AdSourceItem;
import com.zalrara.pluto.common.AdSourceSettings;
import com.zalrara.pluto.helper.AdConfig2;
import com.xinmei.adsdk.nativeads.ADFactory.ADRequestSetting;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Rec rec = new Rec();

    @Before
    public void setUp() {
        KoalaADAgent.init(app);
    }

    @After
    public void tearDown() {
        // All four settings are static; resetting them keeps source lists, arrays and unit ids out
        // of the next test.
        AdSourceSettings.sourceListsByOid.clear();
        AdSourceSettings.sourceArraysByOid = null;
        AdConfig2.admobUnitIdsByOid.clear();
        AdConfig2.adSourcesByOid = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void load(String oid, String source, String pkg) {
        ADRequestSetting s = new ADRequestSetting(oid);
        s.setAdSource(source);
        s.setPkgname(pkg);
        KoalaADAgent.loadAd(s, rec);
        idle();
    }

    @Test
    public void waterfallFallsThroughItsSourcesInOrder() {
        // AM has no unit id and fails, FB gets the list's unit id and fills
        AdSourceSettings.sourceListsByOid.put("w1", Arrays.asList(new AdSourceItem("AM", null),
                new AdSourceItem("FB", "fb-w1"), new AdSourceItem("XM", null)));
        load("w1", null, "p");
        assertEquals("Title fb-w1", rec.ad.getTitle());
        // an empty oid: XM does not fill, then the last source's error reaches the caller
        AdSourceSettings.sourceListsByOid.put("", Arrays.asList(new AdSourceItem("XM", null),
                new AdSourceItem("FB", null)));
        // With an empty oid neither source fills; the caller gets only the last source's 1001.
        load("", null, "p");
        // A second static source table; for w2, FB and AM have no unit id and fail, so XM fills.
        AdSourceSettings.sourceArraysByOid = new HashMap<>();
        AdSourceSettings.sourceArraysByOid.put("w2", new String[] {"FB", "AM", "XM"});
        load("w2", null, "p");
        // no package name: an explicit AM source, or else the default order (XM first)
        AdConfig2.admobUnitIdsByOid.put("w3", "am-unit");
        // The AM unit id comes from the oid's entry in AdConfig2.
        load("w3", "AM", null);
        load("w4", null, null);
        // with a package name and no source list, only XM is asked
        load("w5", "AM", "p");
        assertEquals(Arrays.asList("ad FB w1", "1001 No fill", "ad XM w2", "ad AM w3", "ad XM w4", "ad XM w5"),
                rec.events);
    }

    @Test
    public void secondRequestForAnOidWithinASecondFailsWith1024() {
        load("t1", null, "p");
        load("t1", null, "p");
        load("t2", null, "p");
        // The empty oid gets 1000 both times and never 1024.
        load("", null, "p");
        load("", null, "p");
        assertEquals(Arrays.asList("ad XM t1", "1024 reqeust ad too frequently", "ad XM t2",
                "1000 no fill", "1000 no fill"), rec.events);

        // a rejected request also moves the oid's time on; one a second after the last is served
        long now = System.currentTimeMillis();
        // 900 ms after the last request is too soon: the request is rejected, yet the stored time
        // moves to now.
        NativeAdController.lastRequestTimes.put("t1", now - 900);
        load("t1", null, "p");
        assertTrue(NativeAdController.lastRequestTimes.get("t1") >= now);
        // 1500 ms after the last request, the request is served.
        NativeAdController.lastRequestTimes.put("t1", now - 1500);
        load("t1", null, "p");
        // Indexes 5 and 6 hold the two answers after the first five events.
        assertEquals(Arrays.asList("1024 reqeust ad too frequently", "ad XM t1"), rec.events.subList(5, 7));
    }

    @Test
    public void bannerAndInterstitialSourcesFallThrough() {
        AdConfig2.adSourcesByOid = new HashMap<>();
        // For b1, FB fails and AM fills. For b2 the unknown name ZZ ends the request with 1017,
        // and XM is never asked.
        AdConfig2.adSourcesByOid.put("b1", new String[] {"FB", "AM"});
        AdConfig2.adSourcesByOid.put("b2", new String[] {"ZZ", "XM"});
        KoalaADAgent.loadBannerAd(new ADRequestSetting("b1"), rec);
        idle();
        KoalaADAgent.loadBannerAd(new ADRequestSetting("b2"), rec);
        // interstitials: XM does not fill an empty oid, AM fills with the request's unit id
        ADRequestSetting inter = new ADRequestSetting("");
        inter.setAdmobAdUnitId("am-inter");
        KoalaADAgent.loadInterstitialAd(inter, rec);
        idle();
        // With no AdMob unit id, both XM and AM fail, and the last error is 1001.
        KoalaADAgent.loadInterstitialAd(new ADRequestSetting(""), rec);
        idle();
        assertEquals(Arrays.asList("banner", "1017 banner ad source not exists.", "ad AM ", "1001 No fill"),
                rec.events);
    }
}
