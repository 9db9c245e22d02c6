/*
 * Exercises each ad entry class the way InterstitialAdManager (iam) uses it. Each test initialises
 * an entry with an id, a number, an expiry window in milliseconds and three trailing numbers,
 * idles until it loads, adds it to one of iam's lists, triggers a show, then checks the logged
 * events, any full-screen page started and the reload that follows. Pushing mLastInit back past
 * the window makes show() refuse and start a fresh load. The shared state app, iam and events and
 * the helpers idle, nextStarted, await and get come from AdTestSupport.
 */
package com.brinedor.fotoableadmanager.adUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinedor.fotoableadmanager.R;
import com.brinedor.fotoableadmanager.activity.LaunchAdmobNativeActivity;
import com.brinedor.fotoableadmanager.activity.LaunchBaiduActivity;
import com.brinedor.fotoableadmanager.activity.LaunchFullAdActivity;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each network's entry as IAM's chains use it, with the full-screen pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class AdEntriesTest extends AdTestSupport {

    /** Opens the page the entry started, checks its texts, leaves it by the given button and destroys it. */
    private <T extends Activity> void visitPage(Intent started, Class<T> page, String id, String title, String body,
            String action, int button) {
        // The started intent must target the expected page class and carry the entry's id in the
        // "id" extra.
        assertEquals(page.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getStringExtra("id"));
        // setup() takes the page through create, start and resume, so its views are filled before
        // they are read.
        ActivityController<T> controller = Robolectric.buildActivity(page, started).setup();
        Activity activity = controller.get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.home_fm_ad_title)).getText().toString());
        assertEquals(body, ((TextView) activity.findViewById(R.id.home_fm_ad_content)).getText().toString());
        assertEquals(action, ((TextView) activity.findViewById(R.id.home_fm_ad_action)).getText().toString());
        // Clicking the given close or exit button must finish the page.
        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        // Ending the lifecycle and idling lets any reload triggered on exit finish before callers
        // check mIsReady.
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void admobInterstitialDelayedShowAndExpiry() throws Exception {
        AdmobInterstitial admob = new AdmobInterstitial();
        admob.init("unit-1", null, 8, 7200000, app, true, 101, 300, 0);
        idle();
        iam.getmEndInterstitialAds().add(admob);
        // The 101 and 300 passed to init send this show down the delayed path, so no event has
        // been logged yet.
        iam.showEndAd("");
        assertTrue(events.isEmpty());
        // Advancing the main looper by exactly the 300 ms delay fires the posted show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[Admob广告成功展示一次]", events.toString());
        // Closed, then reloaded in cache mode.
        assertTrue(admob.mIsReady);
        // One millisecond past the 7200000 ms window makes isOutTime true, so show() refuses and
        // reloads; after idling the entry is ready and in time again.
        admob.mLastInit = admob.getNowTime() - 7200001;
        assertFalse(admob.show());
        idle();
        assertTrue(admob.mIsReady && !admob.isOutTime());
    }

    @Test
    public void facebookInterstitialShowsReloadsAfterDismissAndExpires() throws Exception {
        FbInterstitial fb = new FbInterstitial();
        fb.init("fb-1", null, 5, 7200000, app, true, 0, 0, 0);
        idle();
        iam.getmEndInterstitialAds().add(fb);
        // The entry shows from the end list; it is not ready until the reload after dismissal
        // completes on idle.
        assertTrue(iam.showInterstitialAdForWatch(""));
        assertFalse(fb.mIsReady);
        idle();
        assertTrue(fb.mIsReady);
        // With mLastInit at 0 the last load lies far outside the window, so show() fails and a
        // reload follows.
        fb.mLastInit = 0;
        assertFalse(fb.show());
        idle();
        assertTrue(fb.mIsReady && !fb.isOutTime());
    }

    @Test
    public void facebookNativeOpensTheFullPageAndReloadsOnExit() throws Exception {
        FbNativeInterstitial fbNative = new FbNativeInterstitial();
        fbNative.init("fb-native", null, 9, 7200000, app, true, 0, 0, 0);
        idle();
        iam.getmInterstitialAds().add(fbNative);
        // showSpecialAd finds this entry in iam's interstitial list, not the end list.
        assertTrue(iam.showSpecialAd());
        // The page's texts are built from the entry id, and closing it reloads the native ad,
        // hence mIsReady afterwards.
        visitPage(nextStarted(), LaunchFullAdActivity.class, "fb-native", "Title fb-native", "Social context fb-native", "Install fb-native", R.id.close);
        assertTrue(fbNative.mIsReady);

        // The delayed path opens the page after mDelay and counts the show against the daily cap.
        fbNative.mProbability = 101;
        fbNative.mDelay = 500;
        fbNative.mMaxShowCount = 1;
        // show() returns true immediately, yet no page starts until the looper advances the 500 ms
        // delay.
        assertTrue(fbNative.show());
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(nextStarted());
        // Forcing ready isolates the daily cap: the one show allowed by mMaxShowCount 1 is used,
        // so show() now fails.
        fbNative.mIsReady = true;
        assertFalse(fbNative.show());
    }

    @Test
    public void facebookBlendShowsTheNativePageAfterItsDelayAndStopsAtTheDailyCap() throws Exception {
        FbBlend blend = new FbBlend();
        // The 101, 1000 and 2 passed here give a 1000 ms delayed path and a cap of two shows.
        blend.init("blend-1", null, 10, 7200000, app, true, 101, 1000, 2);
        idle();
        // A blend loads two ads, the native one and the interstitial, and both must be ready.
        assertTrue(blend.mNativeFbIsReady && blend.mFbIsReady);
        iam.getmInterstitialAds().add(blend);
        iam.showAd("");
        // 400 ms falls short of the 1000 ms delay, so no page has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(nextStarted());
        // The page is pending, so a second native show has nothing to post.
        assertFalse(blend.nativeShow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(events.contains("FbNative广告成功展示一次"));
        visitPage(nextStarted(), LaunchFullAdActivity.class, "blend-1", "Title blend-1", "Social context blend-1", "Install blend-1", R.id.exit);
        // The page's exit reloads the native ad; the interstitial is the fallback.
        assertTrue(blend.mNativeFbIsReady);
        // With the native ad marked not ready, show() falls back to the interstitial, which logs
        // its own event.
        blend.mNativeFbIsReady = false;
        assertTrue(blend.show());
        assertTrue(events.contains("facebook广告成功展示一次"));
        idle();
        // The native page and the interstitial used both allowed shows, so ShouldShowAD and show()
        // now refuse.
        assertFalse(blend.ShouldShowAD());
        assertFalse(blend.show());
    }

    @Test
    public void admobNativeOpensItsPageAndReloadsOnExit() throws Exception {
        AdmobNativeInterstitial admobNative = new AdmobNativeInterstitial();
        admobNative.init("admob-native", null, 6, 7200000, app, true, 0, 0, 0);
        idle();
        // The load stores the native content in iam under the entry's id.
        assertNotNull(iam.getNativeContentAd("admob-native"));
        iam.getmEndInterstitialAds().add(admobNative);
        iam.showEndAd("");
        visitPage(nextStarted(), LaunchAdmobNativeActivity.class, "admob-native", "Headline admob-native", "Body admob-native",
                "Open admob-native", R.id.close);
        assertTrue(admobNative.mIsReady);
        // mLastInit 0 puts the entry out of time, so show() fails.
        admobNative.mLastInit = 0;
        assertFalse(admobNative.show());
    }

    @Test
    public void duNativeOpensTheBaiduPageReloadsOnExitAndKeepsItsDailyCap() throws Exception {
        BaiduNativeInterstitial baidu = new BaiduNativeInterstitial();
        // The trailing 1 caps this entry at one show a day.
        baidu.init("10749", null, 5, 7200000, app, true, 0, 0, 1);
        idle();
        assertEquals("Title 10749", iam.getFotoNativeInfo("10749").title);
        iam.getmEndInterstitialAds().add(baidu);
        iam.showEndAd("");
        Intent started = nextStarted();
        // This instance exists only to measure the picture; visitPage builds its own from the same
        // intent. A 1080-pixel-wide screen, for example, gives a height of (int) 564.3 = 564.
        Activity page = Robolectric.buildActivity(LaunchBaiduActivity.class, started).setup().get();
        // The picture keeps the page's width ratio.
        assertEquals((int) (page.getResources().getDisplayMetrics().widthPixels * 0.5225),
                page.findViewById(R.id.iv_ad).getLayoutParams().height);
        visitPage(started, LaunchBaiduActivity.class, "10749", "Title 10749", "Description 10749", "Install 10749", R.id.exit);
        assertTrue(baidu.mIsReady);
        // The single daily show is used, so show() refuses although the entry is ready.
        assertFalse(baidu.show());
        // Cap 0 means no limit, and out of time makes show() fail once while it reloads; after
        // idle it succeeds.
        baidu.mMaxShowCount = 0;
        baidu.mLastInit = 0;
        assertFalse(baidu.show());
        idle();
        assertTrue(baidu.show());
    }

    @Test
    public void kikaNativeOpensTheBaiduPage() throws Exception {
        KiKaNativeInterstitial kika = new KiKaNativeInterstitial();
        kika.init("kika-1", null, 4, 7200000, app, true, 0, 0, 0);
        // Readiness is polled with await rather than settled by one idle.
        await(() -> kika.mIsReady);
        iam.getmEndInterstitialAds().add(kika);
        iam.showEndAd("");
        assertTrue(events.contains("广告 -- kika广告成功展示一次"));
        Intent started = nextStarted();
        // This entry opens the same page class as the Baidu entry, carrying its own id as the
        // extra.
        assertEquals(LaunchBaiduActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("kika-1", started.getStringExtra("id"));
    }

    @Test
    public void adColonyShowsItsZoneOncePerHour() throws Exception {
        // iam gets a set-up activity through onCreate before the entry is created.
        iam.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        AdcolonyInterstitial adcolony = new AdcolonyInterstitial();
        // A 3600000 ms expiry window is one hour.
        adcolony.init("zone-1", null, 1, 3600000, app, true, 0, 0, 0);
        idle();
        assertTrue(adcolony.mIsReady);
        iam.getmEndInterstitialAds().add(adcolony);
        iam.showEndAd("");
        idle();
        assertTrue(events.toString(), events.contains("adcolony成功展示一次广告"));
        // Straight after a show, the entry refuses another.
        assertFalse(adcolony.show());
    }

    @Test
    public void chartboostShowsFromTheChainUntilItsDailyCapAndRecachesWhenOutOfTime() throws Exception {
        iam.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
        // This entry is not built by the test; iam creates it during onCreate, and the test reads
        // it from the private field mChartboostInterstitial.
        ChartboostInterstitial chartboost = get(iam, "mChartboostInterstitial");
        // With a cap of one, the show below uses it up, so after the reload the entry is ready but
        // show() still refuses.
        chartboost.setMaxShowCount(1);
        iam.getmEndInterstitialAds().add(chartboost);
        iam.showEndAd("");
        assertEquals("[广告 -- Chartboost成功展示一次]", events.toString());
        chartboost.reload();
        idle();
        assertTrue(chartboost.mIsReady);
        assertFalse(chartboost.show());
        // Cap 0 and mLastInit 0 make show() fail while the entry recaches; after idle it succeeds.
        chartboost.setMaxShowCount(0);
        chartboost.mLastInit = 0;
        assertFalse(chartboost.show());
        idle();
        assertTrue(chartboost.show());
    }

    @Test
    public void bannerWindowShowsTheFirstReadyBannerAndHideReloads() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        iam.onCreate(activity);
        FbBanner fbBanner = new FbBanner();
        fbBanner.init("fb-banner", null, 8, 7200000, app, true, 0, 0, 0);
        AdmobBanner admobBanner = new AdmobBanner();
        admobBanner.init("admob-banner", null, 5, 7200000, app, true, 0, 0, 0);
        // Banners go into iam's private mBannerAds list in order, the Facebook banner first.
        List<BaseInterstitial> banners = get(iam, "mBannerAds");
        banners.add(fbBanner);
        banners.add(admobBanner);
        idle();

        // The first ready banner, the Facebook one, fills the banner window's view with its title
        // and action texts.
        iam.showBanner();
        idle();
        View bannerView = get(iam, "view");
        assertTrue(bannerView.isAttachedToWindow());
        assertEquals("Title fb-banner", ((TextView) bannerView.findViewById(R.id.home_fm_ad_title)).getText().toString());
        assertEquals("Install fb-banner", ((TextView) bannerView.findViewById(R.id.home_fm_ad_action)).getText().toString());
        // The Facebook banner is used up, so the AdMob AdView takes the window's place.
        iam.showBanner();
        idle();
        AdView adView = get(admobBanner, "mAdView");
        assertFalse(bannerView.isAttachedToWindow());
        assertTrue(adView.isAttachedToWindow());

        // hideBanner detaches the AdView and reloads the banners, so the Facebook banner is ready
        // again and the next showBanner reattaches the window view.
        iam.hideBanner();
        idle();
        assertFalse(adView.isAttachedToWindow());
        assertTrue(fbBanner.mIsReady);
        iam.showBanner();
        idle();
        assertTrue(bannerView.isAttachedToWindow());
    }
}
