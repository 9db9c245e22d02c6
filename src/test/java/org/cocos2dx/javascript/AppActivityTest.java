/*
 * Launches AppActivity the way the launcher does under Robolectric, then checks what start-up
 * leaves behind: the push settings, the advertising id and push token, the ad managers, the start
 * count, a wake-up alarm and a playable Vungle ad. Last it checks that Back finishes the page.
 * start builds and fully sets up the activity, and waitFor polls a condition for about four
 * seconds before asserting it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brinedor.autowakeup.BGService;
import com.brinedor.fotoableadmanager.adUtils.InterstitialAdManager;
import com.brinedor.push.PushHelpr;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.cocos2dx.javascript.adUtils.VungleInterstitial;
import org.cocos2dx.javascript.dialog.RecommendDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    static AppActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, resume and visible, so start-up code
        // in those callbacks has run by the time this returns.
        return Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 200 checks 20 ms apart, about 4 s in all; the final assertTrue checks once more,
        // so a timeout fails the test instead of passing silently.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void launchSetsTheAppsPartsGoing() throws Exception {
        AppActivity activity = start();
        // MyApplication.onCreate ran first.
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(AppActivity.class, PushHelpr.s_mainClass);
        assertEquals("Solitaire", PushHelpr.s_defaultTitle);
        assertEquals(org.cocos2dx.Solitaire.R.drawable.logo, PushHelpr.s_pushIcon);
        final SharedPreferences adId = activity.getSharedPreferences("advertising_id", 0);
        final SharedPreferences push = activity.getSharedPreferences("push_state", 0);
        // Both preference values appear only some time after launch, hence the polling; the id
        // must equal PushHelpr.KGoogleAdId, while the token only has to be present.
        waitFor(() -> adId.getString("id", "-").equals(PushHelpr.KGoogleAdId) && push.getString("token", null) != null);

        InterstitialAdManager adManager = InterstitialAdManager.getInstance(activity);
        assertNotNull(adManager.appPayHelpr);
        assertFalse(adManager.getmEndInterstitialAds().isEmpty());
        // A first launch counts one start and shows no dialog yet; DialogsTest shows the recommend
        // dialog appearing from the second start.
        assertEquals(1, RecommendDialog.getAppStartCount(activity));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(activity.getSharedPreferences("autowakeup", 0).getLong("lastUseTime", 0) > 0);
        // Exactly one alarm must be scheduled: it repeats hourly, and its PendingIntent targets
        // BGService.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.INTERVAL_HOUR, alarms.get(0).interval);
        assertEquals(BGService.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
        // Runs the main-looper tasks still pending, since the Vungle ad is playable only once they
        // have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VungleInterstitial.getInstance().vungleIsAdPlayable());

        // No ad page is open, so Back closes the page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
