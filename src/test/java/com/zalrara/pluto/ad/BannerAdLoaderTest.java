/*
 * Checks that BannerAdLoader answers with a banner whose first child is an AdMob AdView, and how
 * that view's unit id is chosen. Per-oid unit ids live in the static AdConfig2.admobUnitIdsByOid,
 * so the map is cleared after each test.
 */
package com.zalrara.pluto.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.ads.AdView;
import com.zalrara.pluto.helper.AdConfig2;
import com.xinmei.adsdk.nativeads.ADFactory.ADRequestSetting;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerAdLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Rec rec = new Rec();

    @After
    public void tearDown() {
        AdConfig2.admobUnitIdsByOid.clear();
    }

    /**
     * Clears the previous banner first, so a failed load returns null rather than the last
     * banner's unit id; the loader's answer is seen only after the main looper idles.
     */
    private String load(String oid, String settingUnit) {
        ADRequestSetting s = new ADRequestSetting(oid);
        s.setAdmobAdUnitId(settingUnit);
        rec.banner = null;
        new BannerAdLoader(app).loadBanner(s, rec);
        shadowOf(Looper.getMainLooper()).idle();
        return rec.banner == null ? null : ((AdView) rec.banner.getChildAt(0)).getAdUnitId();
    }

    @Test
    public void answersWithTheBannerHoldingTheAdmobView() {
        AdConfig2.admobUnitIdsByOid.put("b1", "am-b1");
        AdConfig2.admobUnitIdsByOid.put("b3", "");
        // the oid's unit wins over the setting's; an empty unit id is not filled
        assertEquals("am-b1", load("b1", "am-setting"));
        assertEquals("am-setting", load("b2", "am-setting"));
        assertEquals(null, load("b3", "am-setting"));
        // Only two loads succeed; the empty unit id of b3 ends in the failure callback with code
        // 1.
        assertEquals(Arrays.asList("banner", "banner", "1 AM banner ad failed to load"), rec.events);
    }
}
