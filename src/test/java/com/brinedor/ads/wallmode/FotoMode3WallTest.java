/*
 * Builds FotoMode3Wall from JSON ids for the Facebook and du sources. It then checks which pages
 * the wall ends up with, what it logs under the analytics tags, how it is laid out in a host
 * activity, and how clicks are bound and released. Load callbacks arrive through the main looper,
 * so load idles it before returning. The third test checks the card views directly: their texts,
 * icon fetching through ADImageCache from a local PngServer, a single ad-choices mark, and text
 * contrast against the card background.
 */
package com.brinedor.ads.wallmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adcache.ADImageCache;
import com.brinedor.adcache.PngServer;
import com.brinedor.ads.DuAdNativeView;
import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.fbnativeadsubview;
import com.brinedor.ads.wallview.FotoWallChargeView;
import com.brinedor.customad.NativeBaseView;
import com.brinedor.simplead.R;
import com.duapps.ad.DuAdChoicesView;
import com.duapps.ad.DuNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FotoMode3WallTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every wall in a test; tests clear it between scenarios so each assertion sees only
     * its own scenario's callbacks.
     */
    private final List<String> calls = new ArrayList<>();
    private final FotoMode3Wall.FotoNativeBaseWallLisenter listener = new FotoMode3Wall.FotoNativeBaseWallLisenter() {
        @Override
        public void adLoaded(FotoMode3Wall wall) {
            calls.add("loaded");
        }

        @Override
        public void adFailed() {
            calls.add("failed");
        }

        @Override
        public void adDelayLoad() {
            calls.add("delay");
        }
    };

    /**
     * Collects the message text of each log entry written under a tag, in order; the analytics
     * events are read this way.
     */
    private static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The style chosen here decides the card class, as the assertions on FotoWallChargeView and
     * DuAdNativeView show; the third id passed to getAdJsonString is always empty.
     */
    private FotoMode3Wall load(FotoMode3Wall.NativeStyle style, String fbId, String duId) {
        FotoMode3Wall wall = new FotoMode3Wall(app);
        wall.setNativeStyle(style);
        wall.loadAd(app, listener, FotoMode3Wall.getAdJsonString(fbId, duId, ""), true);
        idle();
        return wall;
    }

    /**
     * A card is found by the tag wallviewtag inside a page container, whichever view class the
     * style produced.
     */
    private static View card(FrameLayout page) {
        return page.findViewWithTag("wallviewtag");
    }

    @Test
    public void loadsBothSourcesFacebookFirst() throws Exception {
        FotoMode3Wall wall = load(FotoMode3Wall.NativeStyle.FB_STYLE, "fb1", "123");
        // Facebook answered first: its page ends the wall at one page, the du ad is left out
        assertEquals("[loaded]", calls.toString());
        // With a single page, the wall is expected to create no page indicator.
        assertEquals(1, wall.viewPager.getAdapter().getCount());
        assertEquals("wallfbviewtag", wall.firstContainer.getTag());
        assertNull(wall.pageIndicator);
        TextView title = (TextView) card(wall.firstContainer).findViewById(R.id.nativeAdTitle);
        assertEquals("Title fb1", title.getText().toString());
        // Expected order: both start events, then the fill rate with hasData, then the filled
        // source's container tag; the same sequence must reach both logging tags.
        assertEquals("[FotoMode3WallNew {adfillRate=startRequest}, FotoMode3WallNew {filladData=startRequest}, "
                + "FotoMode3WallNew {adfillRate=hasData}, FotoMode3WallNew {filladData=wallfbviewtag}]", messages("FlurryAgent").toString());
        assertEquals(messages("FlurryAgent"), messages("Answers"));

        // du answered first and a Facebook ad came later: two pages, Facebook's first, two dots
        calls.clear();
        wall = load(FotoMode3Wall.NativeStyle.DU_STYLE, "", "456");
        // Attaching the wall to an activity gives it a parent, so getLayoutParams below returns
        // FrameLayout params and reloadView has a host.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(wall);
        idle();
        // requestFBAd is private; invoking it after du has filled mimics a Facebook answer that
        // comes second.
        Method requestFb = FotoMode3Wall.class.getDeclaredMethod("requestFBAd", Context.class, String.class);
        requestFb.setAccessible(true);
        requestFb.invoke(wall, app, "fb2");
        idle();
        // Each filled source reports its own adLoaded, so the late Facebook ad adds a second
        // entry.
        assertEquals("[loaded, loaded]", calls.toString());
        assertEquals(2, wall.viewPager.getAdapter().getCount());
        assertEquals("wallfbviewtag", wall.firstContainer.getTag());
        assertEquals("wallduviewtag", wall.secondContainer.getTag());
        assertNotNull(wall.pageIndicator);
        assertTrue(wall.pageIndicator.getParent() == wall);
        // The wall is expected to hold exactly the new pager and the indicator.
        assertEquals("the old pager is replaced", 2, wall.getChildCount());
        assertTrue("the du page moved to the new pager", wall.secondContainer.getParent() == wall.viewPager);

        // both pages get the home-page size; the wall grows by 20dp for the dots
        wall.reloadView(activity, 1);
        // The same params object is checked again after mode 2, so reloadView is expected to
        // change it in place.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) wall.getLayoutParams();
        View du = card(wall.secondContainer);
        assertTrue(du instanceof DuAdNativeView);
        // The du card is checked for contrast as laid out inside the wall, not only as a
        // standalone view.
        assertReadable(du);
        assertEquals(du.getLayoutParams().width, lp.width);
        assertEquals(du.getLayoutParams().height + 20, lp.height);
        assertEquals(Gravity.CENTER, lp.gravity);
        assertFalse(wall.isNewStyleInSavePage);
        // Mode 2 is expected to switch gravity to top and horizontal centre and to set
        // isNewStyleInSavePage.
        wall.reloadView(activity, 2);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, lp.gravity);
        assertTrue(wall.isNewStyleInSavePage);

        // the shown page is bound to its ad, then moved to the other page, and released
        wall.registerImpression(app, null);
        assertTrue(wall.firstContainer.hasOnClickListeners());
        wall.viewPager.setCurrentItem(1);
        // Only the newly shown page is checked after the switch; the first page's listener is not
        // tested until destroyAdWall.
        assertTrue(wall.secondContainer.hasOnClickListeners());
        wall.destroyAdWall();
        assertFalse(wall.firstContainer.hasOnClickListeners());
        assertFalse(wall.secondContainer.hasOnClickListeners());
    }

    @Test
    public void failingAndMissingSourcesAndStyles() {
        // one source fails, the other still fills the wall
        FotoMode3Wall wall = load(FotoMode3Wall.NativeStyle.CHARGE_STYLR, "fb1", "0");
        assertEquals("[loaded]", calls.toString());
        assertTrue(card(wall.firstContainer) instanceof FotoWallChargeView);
        calls.clear();
        // A non-numeric du id and no Facebook id leave no source that can fill, so only failure is
        // reported.
        wall = load(FotoMode3Wall.NativeStyle.NORMAL_STYLE, "", "not-a-number");
        assertEquals("[failed]", calls.toString());
        calls.clear();
        // du alone fills here, so the first page is the du card, unlike the Facebook-first case.
        wall = load(FotoMode3Wall.NativeStyle.DU_STYLE, "", "789");
        assertTrue(card(wall.firstContainer) instanceof DuAdNativeView);
        assertEquals("[loaded]", calls.toString());
        calls.clear();
        // no id at all fails at once; a null id (its key left out) counts as no id
        new FotoMode3Wall(app).loadAd(app, listener, FotoMode3Wall.getAdJsonString("", "", ""), true);
        assertEquals("[failed]", calls.toString());
        // Only the Facebook id is given, and the two null ids are left out of the JSON, yet
        // Facebook alone fills the wall.
        new FotoMode3Wall(app).loadAd(app, listener, FotoMode3Wall.getAdJsonString("fb1", null, null), true);
        idle();
        assertEquals("[failed, loaded]", calls.toString());
        // after destroyAdWall, late answers reach nobody
        wall = new FotoMode3Wall(app);
        wall.loadAd(app, listener, FotoMode3Wall.getAdJsonString("fb1", "", ""), true);
        // Destroy comes before idle, while the Facebook answer is still queued on the main looper.
        wall.destroyAdWall();
        idle();
        assertEquals("[failed, loaded]", calls.toString());
    }

    @Test
    public void cardsShowTheAdsTexts() throws Exception {
        PngServer server = new PngServer("/icon.png");
        try {
            // Cards fetch their icons through the ADImageCache singleton, so it is set up before
            // any card loads.
            ADImageCache.initInstance(app);
            FotoNativeInfo info = new FotoNativeInfo();
            info.title = "T";
            info.detail = "D";
            info.iconUrl = server.url;
            // With a du ad object as nativeData, the du card is expected to add exactly one
            // DuAdChoicesView.
            info.nativeData = new DuNativeAd(app, 5);

            FotoWallChargeView charge = new FotoWallChargeView(app);
            charge.loadNativeView(info);
            DuAdNativeView du = new DuAdNativeView(app);
            du.loadNativeView(info);
            // Loading twice checks that the ad-choices mark is not added a second time.
            du.loadNativeView(info);
            for (NativeBaseView card : new NativeBaseView[]{charge, du}) {
                // No action is set yet, so the call-to-action text is expected to be empty.
                assertEquals("T|D|", text(card, R.id.nativeAdTitle) + "|" + text(card, R.id.nativeAdBody) + "|" + text(card, R.id.nativeAdCallToAction));
                assertReadable(card);
            }
            int choices = 0;
            for (int i = 0; i < du.getChildCount(); i++) {
                if (du.getChildAt(i) instanceof DuAdChoicesView) choices++;
            }
            assertEquals("one ad-choices mark, however often loaded", 1, choices);

            ImageView chargeIcon = (ImageView) charge.findViewById(R.id.nativeAdIcon);
            ImageView duIcon = (ImageView) du.findViewById(R.id.icon_roundbg);
            // Icons arrive asynchronously; polls for about 10 seconds at most, idling the looper,
            // until both views show a bitmap.
            for (int i = 0; i < 1000 && (bitmap(chargeIcon) == null || bitmap(duIcon) == null); i++) {
                Thread.sleep(10);
                idle();
            }
            assertNotNull("icon fetched through ADImageCache", bitmap(chargeIcon));
            assertNotNull(bitmap(duIcon));

            // without an icon URL the Facebook card clears its own icon
            fbnativeadsubview fb = new fbnativeadsubview(app);
            ImageView fbIcon = (ImageView) fb.findViewById(R.id.nativeAdIcon);
            // A bitmap is set first, so the null checked afterwards proves the card cleared the
            // icon itself.
            fbIcon.setImageBitmap(android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888));
            info.iconUrl = null;
            info.action = "Go";
            fb.loadNativeView(info);
            assertNull(bitmap(fbIcon));
            assertEquals("T|D|Go", text(fb, R.id.nativeAdTitle) + "|" + text(fb, R.id.nativeAdBody) + "|" + text(fb, R.id.nativeAdCallToAction));
            assertReadable(fb);
        } finally {
            server.stop();
        }
    }

    private static android.graphics.Bitmap bitmap(ImageView view) {
        return view.getDrawable() == null ? null : ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Title and body stand out from the card's background. */
    private static void assertReadable(View card) {
        // The card's nativeFrameLayout background must be a ColorDrawable; its luminance is the
        // reference.
        int background = ((ColorDrawable) card.findViewById(R.id.nativeFrameLayout).getBackground()).getColor();
        for (int id : new int[]{R.id.nativeAdTitle, R.id.nativeAdBody}) {
            int textColor = ((TextView) card.findViewById(id)).getCurrentTextColor();
            // Text must be lighter than the background by more than 0.4 in relative luminance (0
            // to 1); white text at 1.0 on black at 0.0 gives 1.0 and passes, while white on a
            // background of 0.7 gives 0.3 and fails.
            assertTrue(Color.luminance(textColor) - Color.luminance(background) > 0.4f);
        }
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
