package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brinedor.autowakeup.BGService;

import org.cocos2dx.javascript.adUtils.VungleInterstitial;
import org.cocos2dx.javascript.service.AlarmReceiver;
import org.cocos2dx.javascript.service.SolitaireFirebaseMessagingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    /**
     * Robolectric gives each test a fresh application, so notifications, started services and
     * preferences start out empty in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the msg text of every log line with the given tag, in logged order, so a whole
     * event stream can be compared with one list.
     */
    private static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static void push(Intent message) {
        // create followed by one startCommand with startId 1 delivers the intent as a started
        // service would receive it; the assertions read results right after this call without
        // idling the looper.
        Robolectric.buildService(SolitaireFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private static Intent receive() {
        // Only this receive action leads to a notification or a BGService start; pushRules shows
        // that another action does neither.
        return new Intent("com.google.android.c2dm.intent.RECEIVE");
    }

    @Test
    public void alarmBroadcastPostsTheRotaryDrawNotification() {
        // An explicit broadcast to AlarmReceiver; idle() delivers it on the main looper before the
        // notification is read.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idle();
        // The rotary-draw notification is posted with id 2, whereas the push tests below read id
        // 1.
        Notification n = shadowOf(nm).getNotification(2);
        assertEquals("Solitaire", shadowOf(n).getContentTitle());
        assertEquals(app.getString(org.cocos2dx.Solitaire.R.string.notification_rotary_draw), shadowOf(n).getContentText());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromRoraryNotification", false));
    }

    @Test
    public void pushMessageWakesThePushSideAndPostsANotification() {
        push(receive().putExtra("gcm.notification.title", "Daily deal").putExtra("gcm.notification.body", "Free coins"));
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Daily deal", shadowOf(n).getContentTitle());
        assertEquals("Free coins", shadowOf(n).getContentText());
        assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The push also starts BGService, which shows up at the head of the application's
        // started-service queue.
        assertEquals(BGService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushRules() {
        // No title: the app name.
        push(receive().putExtra("gcm.notification.body", "Hi"));
        assertEquals("Solitaire", shadowOf(shadowOf(nm).getNotification(1)).getContentTitle());
        // Clears the notifications and the started-service queue, so the next case is checked from
        // zero.
        nm.cancelAll();
        shadowOf(app).clearStartedServices();

        // "FCM" style: still wakes the push side, but no local notification.
        push(receive().putExtra("notifiStyle", "fcm"));
        assertEquals(0, shadowOf(nm).size());
        assertEquals(BGService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Another action: nothing.
        push(new Intent("com.google.firebase.MESSAGING_EVENT"));
        assertEquals(0, shadowOf(nm).size());
        // getNextStartedService takes entries off the queue, so null here means this action
        // started no service.
        assertNull(shadowOf(app).getNextStartedService());

        // No action: the failure goes to Crashlytics and the service goes on.
        int reported = ShadowLog.getLogsForTag("Crashlytics").size();
        push(new Intent());
        assertEquals(reported + 1, ShadowLog.getLogsForTag("Crashlytics").size());
    }

    @Test
    public void vungleVideoPlaysOnlyOnceAnAdIsReady() {
        // Built without a launcher intent: the activity serves as the context for init and is
        // later destroyed to check that the listener is dropped.
        ActivityController<AppActivity> page = Robolectric.buildActivity(AppActivity.class).setup();
        VungleInterstitial vungle = VungleInterstitial.getInstance();
        final List<String> outcomes = new ArrayList<>();
        VungleInterstitial.PlayAdEndCallback callback = new VungleInterstitial.PlayAdEndCallback() {
            public void onAdEnd() { outcomes.add("end"); }
            public void onAdNoPlayble() { outcomes.add("none"); }
            public void onAdCancel() { outcomes.add("cancel"); }
        };
        // An empty app id leaves no ad ready, so playAd returns false and reports onAdNoPlayble at
        // once, before any idle.
        vungle.init(page.get(), "");
        idle();
        assertFalse(vungle.playAd(callback));
        assertEquals(Arrays.asList("none"), outcomes);

        // With an app id, an ad becomes ready once the looper idles; playAd then returns true, and
        // onAdEnd arrives only on a later main-looper pass, hence the second idle().
        vungle.init(page.get(), "YOUR_VUNGLE_APP_ID");
        idle();
        assertTrue(vungle.playAd(callback));
        idle();
        assertEquals(Arrays.asList("none", "end"), outcomes);

        // onDestroy drops the listener: a later play reaches no callback.
        page.pause().stop().destroy();
        // playAd still returns true, but no callback fires, so outcomes keeps its two entries.
        assertTrue(vungle.playAd(callback));
        idle();
        assertEquals(2, outcomes.size());
    }

    @Test
    public void eventsGoToFlurryAndAnswersAlike() {
        Map<String, String> para = new LinkedHashMap<>();
        para.put("level", "3");
        para.put("time", "95");
        // Covers three overloads: a name only, one key/value pair, and a map. LinkedHashMap keeps
        // the insertion order, which is why the expected text lists level before time.
        EventLogUtilApp.logEvent("start");
        EventLogUtilApp.logEvent("win", "level", "3");
        EventLogUtilApp.logEvent("stats", para);
        List<String> expected = Arrays.asList("start", "win {level=3}", "stats {level=3, time=95}");
        assertEquals(expected, messages("FlurryAgent"));
        assertEquals(expected, messages("Answers"));

        try {
            // A null map throws NullPointerException before anything reaches Flurry, so the Flurry
            // count stays at 3.
            EventLogUtilApp.logEvent("stats", (Map<String, String>) null);
            fail();
        } catch (NullPointerException expectedFailure) {
            assertEquals(3, messages("FlurryAgent").size());
        }
    }

    @Test
    public void globalDataKeepsTheTwoFlags() {
        assertFalse(GlobalData.isAppPraised(app));
        assertFalse(GlobalData.isSharedForRewar(app));
        // Each setter returns true when it stores its flag, and the two flags are independent:
        // setting one leaves the other false.
        assertTrue(GlobalData.setAppPraised(app));
        assertTrue(GlobalData.isAppPraised(app));
        assertFalse(GlobalData.isSharedForRewar(app));
        assertTrue(GlobalData.setSharedForReward(app));
        assertTrue(GlobalData.isSharedForRewar(app));
        // With a null context nothing is thrown: the setter returns false and the getter reads
        // false.
        assertFalse(GlobalData.setAppPraised(null));
        assertFalse(GlobalData.isAppPraised(null));
    }
}
