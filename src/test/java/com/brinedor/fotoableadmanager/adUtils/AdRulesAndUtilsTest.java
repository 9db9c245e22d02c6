/*
 * Covers the rules and helpers shared by the ad entries. It checks BaseInterstitial's expiry and
 * daily show cap against a fixed clock, EventLogUtil's logcat output, and the device facts
 * FDeviceInfos reports: app ids, payload fields, network type and a carrier derived from the
 * subscriber id. It also checks the unique id and geo-IP lookup against a local HTTP server, and
 * this package's DownloadUtil. Unlike the other DownloadUtil test, this one never runs the poll by
 * hand; it waits with await for the util to notice changes by itself.
 */
package com.brinedor.fotoableadmanager.adUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.brinedor.fotoableadmanager.util.DownloadManagerPro;
import com.brinedor.fotoableadmanager.util.DownloadUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AdRulesAndUtilsTest extends AdTestSupport {

    @Test
    public void outTimeAndTheDailyShowCap() {
        // The clock lives in a one-element array so the anonymous subclass's getNowTime can read
        // it while the test moves it forward a day.
        final long[] now = {new GregorianCalendar(2024, 0, 10, 12, 0).getTimeInMillis()};
        BaseInterstitial ad = new BaseInterstitial() {
            @Override
            long getNowTime() {
                return now[0];
            }
        };
        // An expiry window of 1000 ms, and a last argument of 2 that the checks below show to be
        // the daily show cap.
        ad.init("id-1", null, 1, 1000, app, false, 0, 0, 2);
        // Never loaded (or failed): out of time.
        ad.mIsReady = true;
        // mIsReady alone is not enough: with mLastInit unset the entry is out of time, so
        // isAdReady is false.
        assertTrue(ad.isOutTime());
        assertFalse(ad.isAdReady());
        // Exactly 1000 ms ago is still inside the window, while 1001 ms is out, so the bound is
        // inclusive.
        ad.mLastInit = now[0] - 1000;
        assertFalse(ad.isOutTime());
        assertTrue(ad.isAdReady());
        ad.mLastInit = now[0] - 1001;
        assertTrue(ad.isOutTime());

        assertTrue(ad.ShouldShowAD());
        // Each changeDayAndCount counts one show, and the second one reaches the cap of 2.
        ad.changeDayAndCount();
        assertTrue(ad.ShouldShowAD());
        ad.changeDayAndCount();
        assertFalse(ad.ShouldShowAD());
        // Moving the clock a full day ahead resets the count, so the cap applies per day.
        now[0] += 24 * 3600 * 1000L;
        assertTrue(ad.ShouldShowAD());
        ad.changeDayAndCount();
        ad.changeDayAndCount();
        assertFalse(ad.ShouldShowAD());
        // A cap of 0 lifts the limit even after two shows.
        ad.mMaxShowCount = 0;
        assertTrue(ad.ShouldShowAD());
    }

    @Test
    public void eventLogUtilWritesToLogcatUntilReplacedAndNullSilences() {
        // The default interface writes each event to logcat under the tag brinedorAdManager.
        EventLogUtil.setAdManagerLogEventInterface(new EventLogUtil.DefaultAdManagerLogEventInterface());
        EventLogUtil.logEvent("a");
        EventLogUtil.logEvent("b", "k", "v");
        EventLogUtil.logEvent("c", Collections.singletonMap("k", "v"));
        EventLogUtil.interstitialAdOnclick("Fb");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("brinedorAdManager")) {
            logged.add(item.msg);
        }
        // A bare name is logged as is, a key and value as eventName:b--key:k-Val:v, a map as "map
        // " plus the name, and a click as interstitialAdOnclick--adType:<type>.
        assertEquals("[a, eventName:b--key:k-Val:v, map  c, interstitialAdOnclick--adType:Fb]", logged.toString());
        // A null interface turns logging off: the count stays at four and nothing reaches events.
        EventLogUtil.setAdManagerLogEventInterface(null);
        EventLogUtil.logEvent("d");
        assertEquals(4, ShadowLog.getLogsForTag("brinedorAdManager").size());
        assertTrue(events.isEmpty());
    }

    @Test
    public void deviceFactsPayloadsNetworkAndCarrier() throws Exception {
        assertEquals("org.cocos2dx.Solitaire", FDeviceInfos.getAppID(app));
        assertEquals("1.0", FDeviceInfos.getAppVer(app));
        assertEquals("1", FDeviceInfos.getAppVerNum(app));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From subscriber id 46001..., the first three digits become mcc 460 and the next two
        // become mnc 01.
        shadowOf(telephony).setSubscriberId("460011234567890");
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        wifiInfo.setInetAddress(InetAddress.getByName("192.0.2.7"));
        shadowOf(wifi).setConnectionInfo(wifiInfo);

        JSONObject data = FDeviceInfos.getNewDeviceData(app);
        assertEquals("org.cocos2dx.Solitaire", data.getString("bundle"));
        assertEquals("460", data.getString("mcc"));
        assertEquals("01", data.getString("mnc"));
        // The active Wi-Fi network gives conn 1, and this subscriber id gives carrier 2.
        assertEquals("1", data.getString("conn"));
        assertEquals("2", data.getString("carrier"));
        JSONObject old = FDeviceInfos.getDeviceData(app);
        assertEquals("1.0", old.getString("ver"));
        // The older payload carries the screen width and the Wi-Fi address set above as deviceip.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, old.getInt("screenWidth"));
        assertEquals("192.0.2.7", old.getString("deviceip"));
        String query = FDeviceInfos.getDeviceInfosString(app);
        assertTrue(query, query.startsWith("os=android&osver=")
                && query.contains("&appid=org.cocos2dx.Solitaire&packagename=org.cocos2dx.Solitaire&appversion=1.0&"));

        // Ids starting 46000 and 46003 map to the two named carriers; an id from another country,
        // or a null id, gives None.
        String[][] carriers = {{"460001234567890", "CMCC"}, {"460031234567890", "CHINANET"}, {"310260000000000", "None"}, {null, "None"}};
        for (String[] c : carriers) {
            shadowOf(telephony).setSubscriberId(c[0]);
            assertEquals(c[1], FDeviceInfos.getNetCarrier(app).name());
        }
        // Mobile subtypes map by generation: EDGE to _2G, UMTS to _3G, LTE to _4G.
        int[][] mobiles = {{TelephonyManager.NETWORK_TYPE_EDGE, 2}, {TelephonyManager.NETWORK_TYPE_UMTS, 3},
                {TelephonyManager.NETWORK_TYPE_LTE, 4}};
        for (int[] m : mobiles) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, m[0], true, NetworkInfo.State.CONNECTED));
            assertEquals("_" + m[1] + "G", FDeviceInfos.getNetworkType(app).name());
        }
        // With no active network, the type is None and isNetworkAvailable is false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(FDeviceInfos.NetWork.None, FDeviceInfos.getNetworkType(app));
        assertFalse(InterstitialAdManager.isNetworkAvailable(app));

        // Wi-Fi off: its address 0 is no address, so the fallbacks run (the probe host is 127.0.0.1 here)
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        assertNotEquals("0.0.0.0", FDeviceInfos.getIP(app));
    }

    @Test
    public void uniqueIdIsStoredOnceAndTheGeoIpLookupAsksTheServerForTheLocale() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        Locale locale = Locale.getDefault();
        // The local server answers every request with this JSON and records each one in seen; the
        // checks below show each entry begins with the lookup host.
        HttpServer server = serve(200, "{\"ip\":\"192.0.2.1\",\"countryCode\":\"DE\",\"countryName\":\"Germany\"}", seen);
        try {
            Locale.setDefault(Locale.US);
            // Clearing the cached static id and country code makes checkDeviceUniqueId produce an
            // id and run the geo lookup again.
            FDeviceInfos.KDeviceUniqueID = "";
            FDeviceInfos.KDeviceRealCuntryCode = "";
            FDeviceInfos.checkDeviceUniqueId(app);
            // With nothing stored, the id both getters return equals getUniquePsuedoID.
            assertEquals(FDeviceInfos.getUniquePsuedoID(), FDeviceInfos.getFotouuid(app));
            assertEquals(FDeviceInfos.getFotouuid(app), FDeviceInfos.getDeviceUniqueID(app));
            // The lookup finishes later, so await polls until the country code from the JSON
            // arrives.
            await(() -> "DE".equals(FDeviceInfos.getRealCountryCode()));
            assertEquals("Germany", FDeviceInfos.getRealCountryName());
            // A US default locale sends the lookup to the global host.
            assertTrue(seen.get(0), seen.get(0).startsWith("geoip-global.example/ "));

            // A stored id overrides the generated one, and a China locale sends the second lookup
            // to the cn host.
            FDeviceInfos.setDeviceUniqueID(app, "stored-id");
            Locale.setDefault(Locale.CHINA);
            FDeviceInfos.checkDeviceUniqueId(app);
            assertEquals("stored-id", FDeviceInfos.getShortFotouuid(app));
            await(() -> seen.size() == 2);
            assertTrue(seen.get(1), seen.get(1).startsWith("geoip-cn.example/ "));
        } finally {
            Locale.setDefault(locale);
            server.stop(0);
        }
    }

    @Test
    public void downloadUtilWatchesADownloadUntilItCompletes() throws Exception {
        Uri downloads = Uri.parse("content://downloads/my_downloads");
        // init registers one observer on the downloads URI; detroy at the end removes it again.
        DownloadUtil.init(app);
        DownloadUtil util = DownloadUtil.getInstance();
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(downloads).size());
        final List<String> calls = new CopyOnWriteArrayList<>();
        util.addDownloadStateLisrener(new DownloadUtil.DownloadStateLisrener() {
            public void onPaused(long id) { calls.add("paused"); }
            public void onResumed(long id) { calls.add("resumed"); }
            public void onCompleted(long id) { calls.add("completed " + id); }
            public void onFailed(long id) { calls.add("failed"); }
            public void onProgressUpdate(long id, int size, int total, float speed) { }
        });
        long id = util.download("Game", "update", "http://127.0.0.1/game.apk", "Download", "game.apk");
        // download reports resumed at once, before any status change.
        assertEquals("[resumed]", calls.toString());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        request.setTotalSize(10);
        request.setBytesSoFar(10);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // queryDownloadStatus reads the shadow's new status directly.
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, util.queryDownloadStatus(id));
        // Nothing runs the poll here, so the util must notice the completion by itself.
        await(() -> calls.contains("completed " + id));
        // The broadcast after the poll adds no second completion; a listener may drop itself from
        // its callback, and a failure before the size is known is reported.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        util.addDownloadStateLisrener(new DownloadUtil.DownloadStateLisrener() {
            public void onPaused(long id) { }
            public void onResumed(long id) { util.removeDownloadStateLisrener(this); }
            public void onCompleted(long id) { }
            public void onFailed(long id) { }
            public void onProgressUpdate(long id, int size, int total, float speed) { }
        });
        // The stub below reports this id as failed with total -1 and passes every other id to the
        // real lookup.
        long failed = util.download("Game", "cards", "http://127.0.0.1/cards.zip", "Download", "cards.zip");
        set(DownloadUtil.class, util, "downloadManagerPro", new DownloadManagerPro(manager) { // total is -1 until known
            public int[] getBytesAndStatus(long downloadId) {
                return downloadId == failed ? new int[] {0, -1, DownloadManager.STATUS_FAILED} : super.getBytesAndStatus(downloadId);
            }
        });
        // Waits for the util's own polling to report the stubbed failure.
        await(() -> calls.contains("failed"));
        // One completion for the first download despite both the poll and the broadcast, then
        // resumed and failed for the second.
        assertEquals("[resumed, completed " + id + ", resumed, failed]", calls.toString());
        util.detroy();
        assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(downloads).size());
        DownloadUtil.init(app); // polling starts again after detroy
        DownloadUtil.getInstance().detroy();
    }
}
