/*
 * Tests PushHelpr, the static entry point for push registration, use tracking and disuse
 * reminders. It works against a recording host listener and Robolectric's alarm, notification and
 * service shadows. Each test calls `init` first to store the context and listener, and then
 * exercises token storage, heartbeat reporting, listener fallbacks and BGService reminders. State
 * lives in the `push_state`, `beatActive`, `autowakeup` and `advertising_id` preferences.
 */
package com.brinedor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brinedor.autowakeup.BGService;
import com.brinedor.googlepush.GCMPushRequest;
import com.brinedor.googlepush.IPushListener;

import org.cocos2dx.Solitaire.R;
import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushHelprTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Records what PushHelpr hands on; fail makes every hook throw. */
    static class Host implements PushHelprLisener {
        final List<String> log = new ArrayList<>();
        String country;
        Notification notification;
        /**
         * When set, every hook throws before touching `log`, so a caller that swallows the failure
         * leaves `log` empty.
         */
        boolean fail;

        private void check() {
            if (fail) throw new IllegalStateException("host failed");
        }
        public String getCountryCode() { check(); return country; }
        public void logFabricEvent(String s) { check(); log.add(s); }
        public void logFabricEvent(String e, String k, String v) { check(); log.add(e + " " + k + "=" + v); }
        public void logException(Throwable ex) { check(); log.add("exception " + ex.getClass().getSimpleName()); }
        public Notification getNotification(Context c, String t, String x, int s, Bitmap b) { check(); return notification; }
    }

    private Host init(String senderId) {
        Host host = new Host();
        // Arguments in order: app, title, activity to open, large and small icons, sender id, a
        // false flag, and the host listener.
        PushHelpr.init(app, "Solitaire", AppActivity.class, R.drawable.logo, R.drawable.small_icon, senderId, false, host);
        return host;
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 200 times at 20 ms, about 4 s. Unlike `await` in the ad tests, it asserts at
        // the end, so a timeout fails the test here.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void initLooksUpTheAdIdAndRegisterPushStoresAndLogsTheToken() throws Exception {
        final Host host = init("sender-1");
        final SharedPreferences adId = app.getSharedPreferences("advertising_id", 0);
        // `init` stores the looked-up advertising id under `id`; the "-" default keeps the
        // comparison false until it is written.
        waitFor(() -> adId.getString("id", "-").equals(PushHelpr.KGoogleAdId));

        PushHelpr.registerPush();
        final SharedPreferences state = app.getSharedPreferences("push_state", 0);
        // Waits for both the stored token and exactly one logged event, which must be the token
        // event.
        waitFor(() -> state.getString("token", null) != null && host.log.size() == 1);
        assertEquals("GCMTOKENTAG token=" + state.getString("token", null), host.log.get(0));
        assertTrue(state.getLong("reportTime", 0) > 0);
    }

    @Test
    public void noTokenReachesOnPlayServiceError() throws Exception {
        final CountDownLatch error = new CountDownLatch(1);
        new GCMPushRequest(new IPushListener() {
            public void onMessage(String tag, Bundle data) {}
            public void onDeviceRegisted(String token) {}
            public void onPlayServiceError() { error.countDown(); }
        }).registerPush(app, "");
        assertTrue(error.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void wakeUpLocalStartsBGServiceAndUpdateUseStateStampsTheUse() {
        init("sender-1");
        PushHelpr.wakeUpLocal(app);
        assertEquals(BGService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        PushHelpr.updateUseState();
        long used = app.getSharedPreferences("autowakeup", 0).getLong("lastUseTime", 0);
        // `lastUseTime` must be within a minute of now.
        assertTrue(Math.abs(new Date().getTime() - used) < 60000);
    }

    @Test
    public void registerActiveBeatsOnScreenOffOrOnceTheGapHasPassed() {
        init("sender-1");
        SharedPreferences state = app.getSharedPreferences("push_state", 0);
        SharedPreferences beat = app.getSharedPreferences("beatActive", 0);
        // `true` reports at once and schedules an hourly repeating alarm aimed at BGService.
        PushHelpr.registerActive(true, 30);
        assertTrue(state.getLong("reportTime", 0) > 0);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);
        assertEquals(BGService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        long now = new Date().getTime();
        // Clearing `push_state` makes a `reportTime` of 0 show that no report happened.
        state.edit().clear().commit();
        beat.edit().putLong("lastBeatTime", now - 29 * 60000).commit();
        // A 29-minute gap is under the 30-minute minimum, so nothing is reported.
        PushHelpr.registerActive(false, 30);
        assertEquals(0, state.getLong("reportTime", 0));
        beat.edit().putLong("lastBeatTime", now - 31 * 60000).commit();
        // At 31 minutes the gap has passed: it reports and moves `lastBeatTime` forward to at
        // least now.
        PushHelpr.registerActive(false, 30);
        assertTrue(state.getLong("reportTime", 0) > 0);
        assertTrue(beat.getLong("lastBeatTime", 0) >= now);
    }

    @Test
    public void listenerHooksFallBack() {
        Host host = init("sender-1");
        host.country = "DE";
        assertEquals("DE", PushHelpr.getCountryCode());
        host.country = "";
        // An empty country from the host falls back to the default locale's country.
        assertEquals(Locale.getDefault().getCountry(), PushHelpr.getCountryCode());
        host.notification = new Notification();
        assertSame(host.notification, PushHelpr.getCustomNotification(app, "t", "x", 0, null));

        // A throwing host changes nothing for the caller.
        host.fail = true;
        assertEquals(Locale.getDefault().getCountry(), PushHelpr.getCountryCode());
        assertNull(PushHelpr.getCustomNotification(app, "t", "x", 0, null));
        PushHelpr.logFabricEvent("e");
        PushHelpr.logFabricEvent("e", "k", "v");
        PushHelpr.logException(new RuntimeException());
        assertTrue(host.log.isEmpty());

        // Before init has a context, the calls fail inside and are reported as exceptions.
        host.fail = false;
        // With the context gone, both calls fail internally, and each failure reaches the host as
        // one `exception` entry, giving two.
        PushHelpr.s_appContext = null;
        PushHelpr.updateUseState();
        PushHelpr.registerActive(true, 30);
        assertEquals(2, host.log.size());
        assertTrue(host.log.get(0).startsWith("exception"));
    }

    @Test
    public void bgServicePostsOneReminderPerDayOfDisuse() {
        Host host = init("sender-1");
        SharedPreferences use = app.getSharedPreferences("autowakeup", 0);
        // Never used: nothing.
        ServiceController<BGService> service = Robolectric.buildService(BGService.class).create().startCommand(0, 1);
        // With no `lastUseTime`, no reminder is posted and the service stops itself.
        assertEquals(0, shadowOf(nm).size());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        long now = new Date().getTime();
        // One minute short of a day of disuse: still no reminder.
        use.edit().putLong("lastUseTime", now - AlarmManager.INTERVAL_DAY + 60000).commit();
        Robolectric.buildService(BGService.class).create().startCommand(0, 1);
        assertEquals(0, shadowOf(nm).size());

        use.edit().putLong("lastUseTime", now - AlarmManager.INTERVAL_DAY - 1000).commit();
        Robolectric.buildService(BGService.class).create().startCommand(0, 1);
        // Past a day, the reminder is posted with id 3, the init title, the small icon and an
        // intent that opens AppActivity.
        Notification n = shadowOf(nm).getNotification(3);
        assertEquals("Solitaire", shadowOf(n).getContentTitle());
        assertEquals(R.drawable.small_icon, n.getSmallIcon().getResId());
        assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Once per stretch of disuse.
        nm.cancelAll();
        // A second run in the same stretch posts nothing.
        Robolectric.buildService(BGService.class).create().startCommand(0, 1);
        assertEquals(0, shadowOf(nm).size());

        // A later stretch (that reminder came before the last use), with the host's own notification.
        use.edit().putLong("lastRemindTime", now - 3 * AlarmManager.INTERVAL_DAY).commit();
        host.notification = new Notification();
        Robolectric.buildService(BGService.class).create().startCommand(0, 1);
        assertSame(host.notification, shadowOf(nm).getNotification(3));
    }
}
