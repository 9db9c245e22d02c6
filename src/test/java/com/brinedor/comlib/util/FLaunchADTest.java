/*
 * Tests the launch-ad state that FLaunchAD keeps behind static getters and setters. An ad with an
 * unexpired time (in seconds) and an image URL becomes valid only once its image has been fetched,
 * which the test observes with Wi-Fi marked connected and a local PngServer serving the image. An
 * expired time makes the validity check clear the stored time and URL. Without Wi-Fi the ad stays
 * invalid but its URL is kept.
 */
package com.brinedor.comlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinedor.adcache.PngServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FLaunchADTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void launchAdIsValidOnceItsImageIsFetchedOverWifi() throws Exception {
        // server.url serves as the ad image URL, and the server is stopped in finally so it shuts
        // down even when an assertion fails.
        PngServer server = new PngServer("/launch.png");
        try {
            shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                    ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // Nothing is stored yet, so the ad starts out invalid.
            assertFalse(FLaunchAD.isLaunchADvalid(ctx));
            // Expiry is in epoch seconds, here one hour ahead of now.
            FLaunchAD.setLaunchADExpiredTime(ctx, System.currentTimeMillis() / 1000 + 3600);
            FLaunchAD.setLaunchADImageUrl(ctx, server.url);
            // Storing the URL does not make the ad valid at once; the loop below waits up to about
            // ten seconds for getLaunchADImage to return a bitmap.
            assertFalse(FLaunchAD.isLaunchADvalid(ctx));
            for (int i = 0; i < 1000 && FLaunchAD.getLaunchADImage(ctx) == null; i++) {
                Thread.sleep(10);
            }
            assertTrue(FLaunchAD.isLaunchADvalid(ctx));
            // The fetched bitmap must be 40 pixels wide, which ties it to the image the server
            // returned.
            assertEquals(40, FLaunchAD.getLaunchADImage(ctx).getWidth());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anExpiredAdIsCleared() {
        // Ten seconds in the past, so the ad is already expired when it is stored.
        FLaunchAD.setLaunchADExpiredTime(ctx, System.currentTimeMillis() / 1000 - 10);
        FLaunchAD.setLaunchADImageUrl(ctx, "http://127.0.0.1/old.png");
        assertFalse(FLaunchAD.isLaunchADvalid(ctx));
        // The validity check on an expired ad resets the stored time to 0 and the URL to an empty
        // string.
        assertEquals(0, FLaunchAD.getLaunchADExpiredTime(ctx));
        assertEquals("", FLaunchAD.getLaunchADImageUrl(ctx));
    }

    @Test
    public void noWifiLeavesTheAdPending() {
        // With no Wi-Fi network info the ad cannot become valid, yet the stored URL survives for a
        // later attempt.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, null);
        FLaunchAD.setLaunchADExpiredTime(ctx, System.currentTimeMillis() / 1000 + 3600);
        FLaunchAD.setLaunchADImageUrl(ctx, "http://127.0.0.1/new.png");
        assertFalse(FLaunchAD.isLaunchADvalid(ctx));
        assertEquals("http://127.0.0.1/new.png", FLaunchAD.getLaunchADImageUrl(ctx));
    }
}
