/*
 * Tests the interstitial ad manager against a local ad server and hand-built ad entries. One group
 * of tests checks how the server's reply, or a failed request, fills the start, end and banner
 * chains and the delay and probability settings. Another group drives showing through the looper
 * clock and checks the logged events. The rest cover Chartboost and banners across activity
 * lifecycle calls, purchase state, and the restore-purchase restart dialog.
 */
package com.brinedor.fotoableadmanager.adUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.brinedor.fotoableadmanager.BuildConfig;
import com.brinedor.fotoableadmanager.R;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest extends AdTestSupport {

    /**
     * Turns a chain into `type:priority` strings in list order, so one assertion checks both
     * membership and sort order.
     */
    private static List<String> types(List<BaseInterstitial> chain) {
        List<String> types = new ArrayList<>();
        for (BaseInterstitial ad : chain) {
            types.add(ad.getmType() + ":" + ad.getPriority());
        }
        return types;
    }

    @Test
    public void initStartsTheDuSdkWithTheJsonAsset() {
        iam.init();
        // The first log line under the `DuAdNetwork` tag must be `init` followed by the JSON
        // asset's text, including its trailing newline.
        assertEquals("init {\"native\": [{\"pid\": \"YOUR_DU_NATIVE_PID\",\"fbids\": [\"YOUR_FB_PLACEMENT_ID\"]}]}\n",
                ShadowLog.getLogsForTag("DuAdNetwork").get(0).msg);
    }

    @Test
    public void initAdFormHideSplashBuildsTheChainsFromTheServersIdsAndSettings() throws Exception {
        // Start entries sit under `data` and end entries under `enddata`. Keys without priority
        // carry plain settings in `value`.
        String answer = "{\"data\":["
                + "{\"key\":\"ADMOB\",\"value\":\"unit-a\",\"priority\":3,\"time\":60,\"probability\":40,\"delay\":500,\"count\":2},"
                + "{\"key\":\"NATIVNEW\",\"value\":\"fb-native\",\"priority\":9,\"time\":120},"
                + "{\"key\":\"BLEND_FACEBOOK\",\"value\":\"" + BuildConfig.BLEND_FACEBOOK_ONE_HOME_AD
                + "\",\"priority\":6,\"probability\":30,\"delay\":200,\"count\":4},"
                + "{\"key\":\"BANNERF\",\"value\":\"fb-banner\",\"priority\":8,\"time\":120},"
                + "{\"key\":\"MOST_DELAY\",\"value\":\"900\"},{\"key\":\"SETTING_DAILY_THEME\",\"value\":\"30\"},"
                + "{\"key\":\"FORCE_SHOW_AD\",\"value\":\"true\"}],"
                + "\"enddata\":[{\"key\":\"NATIVK\",\"value\":\"kika-end\",\"priority\":2,\"time\":120},"
                + "{\"key\":\"ADCOLO\",\"value\":\"zone-1\",\"priority\":6,\"time\":60},"
                + "{\"key\":\"MOST_END_DELAY\",\"value\":\"700\"},{\"key\":\"PROBABILITY_END_DELAY\",\"value\":\"300\",\"priority\":60}]}";
        List<String> seen = new CopyOnWriteArrayList<>();
        HttpServer server = serve(200, answer, seen);
        try {
            iam.initAdFormHideSplash();
            // Returns once the start chain has been filled by the reply.
            await(() -> !iam.getmInterstitialAds().isEmpty());
        } finally {
            server.stop(0);
        }
        String request = seen.get(0);
        // The request string is `Host` plus path, a space, then the body, so the query fields are
        // found in the POST body.
        assertTrue(request, request.startsWith("api.sample-ads.example/ads/fetch_ads_lists "));
        assertTrue(request, request.contains("appid=org.cocos2dx.Solitaire") && request.contains("appver=1.0"));

        // BLEND_FACEBOOK is not added as its own chain entry, and the remaining two are ordered by
        // descending priority (9 before 3).
        assertEquals("[FbNative:9, Admob:3]", types(iam.getmInterstitialAds()).toString());
        BaseInterstitial admob = iam.getmInterstitialAds().get(1);
        assertEquals("unit-a", admob.mId);
        // The `time` value is in minutes: 60 × 60 000 = 3 600 000 ms.
        assertEquals(3600000, admob.mOutTime);
        assertEquals(40, admob.mProbability);
        assertEquals(500, admob.mDelay);
        assertEquals(2, admob.mMaxShowCount);
        // The shared blend entry made before the request is updated in place.
        assertEquals(BuildConfig.BLEND_FACEBOOK_ONE_HOME_AD, iam.fbBlend.mId);
        assertEquals(6, iam.fbBlend.getPriority());
        assertEquals(30, iam.fbBlend.mProbability);
        assertEquals(200, iam.fbBlend.mDelay);
        assertEquals(4, iam.fbBlend.mMaxShowCount);
        // The server's FbBanner (8) comes first, with a default AdmobBanner (5) after it.
        assertEquals("[FbBanner:8, AdmobBanner:5]", types(get(iam, "mBannerAds")).toString());
        assertEquals(900, iam.mostDelayTime);
        // SETTING_DAILY_THEME is given in seconds: "30" becomes 30 000 ms.
        assertEquals(30000L, (long) get(iam, "settingIntervalTime"));
        assertTrue(iam.getForceShowAd());

        // The default end chain from initAdFormHideSplash, plus the server's end entries.
        assertEquals("[FbBlend:110, FbNative:100, Admob:90, Admob:80, baidu:70, Adcolony:6, kika:2]",
                types(iam.getmEndInterstitialAds()).toString());
        assertEquals(700, iam.mostDelayTimeEnd);
        // PROBABILITY_END_DELAY supplies two settings: its value 300 becomes the end delay and its
        // priority 60 the end probability.
        assertEquals(300, iam.mDelayTimeEnd);
        assertEquals(60, iam.mProbabilityEnd);
    }

    @Test
    public void aFailedRequestBuildsTheChainsFromBuildConfig() throws Exception {
        // a JSON error body and an HTML 503 page alike
        for (Object[] answer : new Object[][]{{500, "{}"}, {503, "<html><body>Service Unavailable</body></html>"}}) {
            // @Before runs once per test method, so each pass of the loop rebuilds the manager
            // itself.
            freshManager();
            // The expected chain ends with Chartboost at priority 1, the same priority the
            // lifecycle test reads after `onCreate`.
            iam.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
            HttpServer server = serve((Integer) answer[0], (String) answer[1], new CopyOnWriteArrayList<>());
            try {
                iam.initAdFormHideSplash();
                await(() -> !iam.getmInterstitialAds().isEmpty());
            } finally {
                server.stop(0);
            }
            assertEquals("[FbBlend:10, FbNative:9, Admob:8, Admob:7, baidu:5, kika:4, Chartboost:1]",
                    types(iam.getmInterstitialAds()).toString());
            // Index 2 is the first of the two Admob entries (priority 8).
            assertEquals(BuildConfig.ADMOB_INTER_TWO_HOME, iam.getmInterstitialAds().get(2).mId);
            assertEquals("[FbBlend:7, Admob:5, Admob:4, baidu:3, kika:2, Adcolony:1]",
                    types(iam.getmEndInterstitialAds()).toString());
            // Index 5 is the last end entry, Adcolony at priority 1.
            assertEquals(BuildConfig.ADCOLONY_ZONE_ID, iam.getmEndInterstitialAds().get(5).mId);
            List<BaseInterstitial> banners = get(iam, "mBannerAds");
            assertEquals(BuildConfig.BANNERA_HOME_AD, banners.get(0).mId);
            // With no server data, the banner chain holds only the BuildConfig Admob banner.
            assertEquals(1, banners.size());
        }
    }

    @Test
    public void showAdWalksTheStartChainAfterTheDelayAndLogsTheFirstShowOnce() throws Exception {
        AdmobInterstitial broken = new AdmobInterstitial();
        // An empty id with priority 9: the test expects this entry is never shown, and the chain
        // moves on to the entry at 8.
        broken.init("", null, 9, 7200000, app, true, 0, 0, 0);
        AdmobInterstitial admob = new AdmobInterstitial();
        admob.init("unit-1", null, 8, 7200000, app, true, 0, 0, 0);
        // Lets the ads finish loading on the main looper before they join the chain.
        idle();
        iam.getmInterstitialAds().add(broken);
        iam.getmInterstitialAds().add(admob);

        iam.showAd("");
        // At 399 ms nothing has shown; the extra millisecond reaches the 400 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The second event names the type of the first ad shown since launch, and it appears only
        // for that first show.
        assertEquals("[Admob广告成功展示一次, 启动App -- 显示的第一个广告类型:  Admob]", events.toString());
        // The closed ad is loaded again, and the next show is not logged as the first.
        idle();
        assertTrue(admob.mIsReady);
        events.clear();
        iam.showAd("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("[Admob广告成功展示一次]", events.toString());

        iam.getmInterstitialAds().clear();
        events.clear();
        iam.showAd("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // With an empty chain the manager logs a no-ad event whose map includes the network state.
        assertTrue(events.toString(), events.get(0).startsWith("facebook和google广告都未展示 {网络状态="));
    }

    @Test
    public void endChainShowsAndTheWatchAndSpecialAds() throws Exception {
        FbInterstitial fb = new FbInterstitial();
        fb.init("fb-end", null, 5, 7200000, app, false, 0, 0, 0);
        FbNativeInterstitial fbNative = new FbNativeInterstitial();
        fbNative.init("fb-native", null, 6, 7200000, app, false, 0, 0, 0);
        AdmobInterstitial admob = new AdmobInterstitial();
        admob.init("unit-start", null, 5, 7200000, app, true, 0, 0, 0);
        iam.getmEndInterstitialAds().add(fbNative);
        iam.getmEndInterstitialAds().add(fb);
        iam.getmInterstitialAds().add(admob);
        // Nothing has been idled yet, so no entry is ready and all three calls return false.
        assertFalse(iam.showInterstitialAdForWatch(""));
        assertFalse(iam.hasSpecialAdEnd());
        assertFalse(iam.showSpecialAdEnd());

        // Non-cached entries load on previewLoadEndAd.
        iam.previewLoadEndAd();
        idle();
        assertTrue(iam.hasSpecialAdEnd() && iam.hasSpecialAd());
        assertTrue(iam.showSpecialAdEnd());
        // The special end ad is the native entry; it opens as an activity that carries its id as
        // an extra.
        assertEquals("fb-native", nextStarted().getStringExtra("id"));
        assertTrue(iam.showInterstitialAdForWatch(""));
        assertTrue(events.contains("广告 -- watchRewardAd位置，interstitial显示一次"));
        idle();
        events.clear();
        // This idle and clear leave `events` holding only what `showEndAd` logs.
        iam.showEndAd("");
        assertTrue(events.contains("facebook广告成功展示一次"));

        // The special ad falls to the ready Admob start entry; after it is shown, no special ad is
        // left.
        assertTrue(iam.showSpecialAd());
        assertTrue(events.contains("广告 -- google广告延迟位置展示"));
        assertFalse(iam.hasSpecialAd());
        assertFalse(iam.showSpecialAd());
        assertTrue(events.contains("广告 -- 延迟位置无广告展示"));
    }

    @Test
    public void settingShowAdShowsAtMostOncePerInterval() throws Exception {
        AdmobInterstitial admob = new AdmobInterstitial();
        admob.init("unit-1", null, 8, 7200000, app, true, 0, 0, 0);
        iam.getmInterstitialAds().add(admob);
        idle();
        // Only the first of the three calls within the interval logs and schedules a show; the
        // next two add nothing to `events`.
        iam.settingShowAD();
        iam.settingShowAD();
        iam.settingShowAD();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("[广告 -- 设置每日主题显示一次广告, Admob广告成功展示一次, 启动App -- 显示的第一个广告类型:  Admob]",
                events.toString());
    }

    @Test
    public void lifeCycleStartsChartboostAndAdColonyAndDestroysTheBanners() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        iam.onCreate(activity);
        iam.onStart(activity);
        iam.onResume(activity);
        idle();
        ChartboostInterstitial chartboost = get(iam, "mChartboostInterstitial");
        assertEquals(1, chartboost.getPriority());
        // Ready after `onCreate`/`onStart`/`onResume` plus an idle.
        assertTrue(chartboost.mIsReady);
        assertTrue(chartboost.show());
        // Back is consumed once while Chartboost is showing; the second press is not.
        assertTrue(iam.onBackPressed(activity));
        assertFalse(iam.onBackPressed(activity));

        AdmobBanner banner = new AdmobBanner();
        banner.init("banner-1", null, 5, 7200000, app, true, 0, 0, 0);
        List<BaseInterstitial> banners = get(iam, "mBannerAds");
        banners.add(banner);
        idle();
        iam.onPause(activity);
        iam.onStop(activity);
        iam.onDestroy(activity);
        // The destroyed AdView no longer answers.
        banner.mIsReady = false;
        banner.reload();
        idle();
        assertFalse(banner.mIsReady);
    }

    @Test
    public void purchaseStateAndTheRestartDialog() throws Exception {
        assertFalse(iam.getPurchaseState());
        // The REMOVE_ADS flag in `AppPayState` preferences turns purchase state on, and
        // `showEndAd` then logs nothing.
        app.getSharedPreferences("AppPayState", 0).edit().putBoolean(InterstitialAdManager.REMOVE_ADS, true).commit();
        assertTrue(iam.getPurchaseState());
        iam.showEndAd("");
        assertTrue(events.isEmpty());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        iam.showRestartDialogIfPurchaseButUninstall(activity);
        // Without a helper flagging an uninstalled purchase, no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        iam.appPayHelpr = new AppPayHelpr();
        iam.appPayHelpr.unInstallHasPurchase = true;
        iam.showRestartDialogIfPurchaseButUninstall(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.restore_purchase_message), shadowOf(dialog).getMessage().toString());
        // Showing the dialog clears the flag, so it is offered only once.
        assertFalse(iam.appPayHelpr.unInstallHasPurchase);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The positive button finishes the activity and relaunches with
        // `FLAG_ACTIVITY_CLEAR_TASK`.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
