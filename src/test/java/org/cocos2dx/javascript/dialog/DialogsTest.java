/*
 * Checks the two dialogs shown over AppActivity. For the five-star dialog it covers the star
 * animation, the pressed colours, Rate and Close; for the recommend dialog it covers when it
 * appears and whether Play opens an installed game or a store page. The tests launch the activity
 * under Robolectric, drive animations by moving the main-looper clock, and read results from the
 * dialog's views, the application's started-activity queue and the FlurryAgent log tag.
 * installWithLauncher registers a fake package with a launchable main activity, so that a lookup
 * for that package's launcher finds it.
 */
package org.cocos2dx.javascript.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.cocos2dx.Solitaire.R;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GlobalData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static AppActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
    }

    private static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Steps the dialog's view animations as frames would, 20 ms at a time (nothing draws here). */
    private static void run(Dialog dialog, long ms) {
        // Each 20 ms step moves the looper clock, then asks each running animation on the hand and
        // rating-bar views for a transformation at the new time. This advances the animation and
        // fires its listeners, which would otherwise happen only while drawing; for example ms =
        // 360 gives 18 steps.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int id : new int[] {R.id.img_hand, R.id.ratingbar}) {
                Animation a = dialog.findViewById(id).getAnimation();
                // Views with no animation, or with one that has ended, are skipped.
                if (a != null && !a.hasEnded()) {
                    a.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
                }
            }
        }
    }

    @Test
    public void fiveFractionDialogAnimatesAndRateOpensTheStore() {
        // The star loop never ends by itself: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        FiveFractionDialog dialog = new FiveFractionDialog(start());
        dialog.show();
        // show() has logged its Flurry event; the text is matched exactly, including the trailing
        // space.
        assertTrue(messages("FlurryAgent").contains("五星好评弹出一次 "));
        // The background image view holds a real bitmap, not an empty drawable.
        assertNotNull(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.color_bg_img)).getDrawable()).getBitmap());
        assertEquals(0, dialog.starIndex);
        // After 18 steps (360 ms) the first star has turned gold and starIndex is 1, while the
        // second star is still grey.
        run(dialog, 360);
        assertEquals(1, dialog.starIndex);
        assertEquals(R.drawable.star_gold, shadowOf(dialog.findViewById(R.id.img_star1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.star_gray, shadowOf(dialog.findViewById(R.id.img_star2).getBackground()).getCreatedFromResId());
        // 41 more steps (820 ms) bring starIndex to 5.
        run(dialog, 820);
        assertEquals(5, dialog.starIndex);

        // Rate dismisses the dialog, clears isAnimating, opens the market page for the app's own
        // package, stores the praised flag and logs the click.
        dialog.findViewById(R.id.btn_rate).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dialog.isAnimating);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=org.cocos2dx.Solitaire", store.getDataString());
        assertTrue(GlobalData.isAppPraised(app));
        assertTrue(messages("FlurryAgent").contains("五星好评Yes被点击一次"));
    }

    @Test
    public void fiveFractionCloseDismissesAndButtonsShowPressedColours() {
        FiveFractionDialog dialog = new FiveFractionDialog(start());
        dialog.show();
        View rate = dialog.findViewById(R.id.btn_rate);
        View close = dialog.findViewById(R.id.btn_close);
        // Row i holds button i's expected background colour while pressed (ACTION_DOWN) and after
        // the touch is cancelled.
        int[][] colours = {{R.color.unselected_bg, R.color.fivefraction_dialog_ok_bg},
                {R.color.line_gray, R.color.fivefraction_dialog_cancel_bg}};
        View[] buttons = {rate, close};
        for (int i = 0; i < 2; i++) {
            // The arguments are downTime 0, eventTime 0, the action, x = 1, y = 1 and metaState 0,
            // which places the touch inside the button.
            buttons[i].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(app.getColor(colours[i][0]), ((ColorDrawable) buttons[i].getBackground()).getColor());
            buttons[i].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
            assertEquals(app.getColor(colours[i][1]), ((ColorDrawable) buttons[i].getBackground()).getColor());
        }
        close.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dialog.isAnimating);
        // Close starts no activity and leaves the praised flag unset.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertFalse(GlobalData.isAppPraised(app));
    }

    @Test
    public void recommendDialogShowsOnceFromTheSecondStartAndPlayOpensTheStore() {
        // The first launch shows nothing; the second shows a RecommendDialog and records
        // hasRecommend; the third shows no new dialog, because the latest is the same object,
        // though the start count still rises to 3.
        start();
        assertEquals(null, ShadowDialog.getLatestDialog());
        AppActivity second = start();
        RecommendDialog dialog = (RecommendDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(RecommendDialog.getHasRecommend(second));
        start();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(3, RecommendDialog.getAppStartCount(second));
        // The Flurry line names the package of the recommended game.
        assertTrue(messages("FlurryAgent").contains("内推页面弹出一次 com.fgames.spider.solitairepro"));

        dialog.findViewById(R.id.recommend_play).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fgames.spider.solitairepro", store.getDataString());
    }

    @Test
    public void recommendPlayLaunchesTheInstalledGameOrTheStoreAppAndCloseOnlyDismisses() {
        AppActivity activity = start();
        String game = "com.fgames.spider.solitairepro";
        // With the recommended game installed and launchable, Play starts its main activity in a
        // new task instead of opening the store.
        installWithLauncher(game, game + ".Main");
        RecommendDialog dialog = new RecommendDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.recommend_play).performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(game, game + ".Main"), launch.getComponent());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        dialog = new RecommendDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.recommend_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // With the store app installed the link is pinned to its launcher page.
        installWithLauncher("com.android.vending", "com.android.vending.AssetBrowserActivity");
        // Called directly with a made-up link. The intent keeps the link as its data and carries
        // NEW_TASK, which Android requires when starting an activity from an application context.
        RecommendDialog.openGooglePlayMarket(app, "market://details?id=x");
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending.AssetBrowserActivity", store.getComponent().getClassName());
        assertEquals("market://details?id=x", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Marks pkg as installed and gives it an activity with a MAIN filter in the LAUNCHER and
     * DEFAULT categories, so that MAIN/LAUNCHER queries for pkg resolve to that activity.
     */
    private void installWithLauncher(String pkg, String activity) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, activity);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
