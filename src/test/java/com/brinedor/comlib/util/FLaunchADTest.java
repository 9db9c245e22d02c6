package com.brinedor.comlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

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
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/launch.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                    ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            assertFalse(FLaunchAD.isLaunchADvalid(ctx));
            FLaunchAD.setLaunchADExpiredTime(ctx, System.currentTimeMillis() / 1000 + 3600);
            FLaunchAD.setLaunchADImageUrl(ctx, "http://127.0.0.1:" + server.getAddress().getPort() + "/launch.png");
            assertFalse(FLaunchAD.isLaunchADvalid(ctx));
            for (int i = 0; i < 1000 && FLaunchAD.getLaunchADImage(ctx) == null; i++) {
                Thread.sleep(10);
            }
            assertTrue(FLaunchAD.isLaunchADvalid(ctx));
            assertEquals(40, FLaunchAD.getLaunchADImage(ctx).getWidth());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anExpiredAdIsCleared() {
        FLaunchAD.setLaunchADExpiredTime(ctx, System.currentTimeMillis() / 1000 - 10);
        FLaunchAD.setLaunchADImageUrl(ctx, "http://127.0.0.1/old.png");
        assertFalse(FLaunchAD.isLaunchADvalid(ctx));
        assertEquals(0, FLaunchAD.getLaunchADExpiredTime(ctx));
        assertEquals("", FLaunchAD.getLaunchADImageUrl(ctx));
    }
}
