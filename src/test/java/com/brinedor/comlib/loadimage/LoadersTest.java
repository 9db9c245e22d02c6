/*
 * Drives the three image loaders under Robolectric. Each call must put that loader's own
 * AsyncDrawable placeholder on the view at once, and await then polls until a BitmapDrawable
 * holding a decoded bitmap replaces it. The checks cover sampling a file toward a requested size,
 * decoding a resource as ARGB_8888 or RGB_565 depending on the overload, letting the later of two
 * requests on one view win, and filling a view's background rather than its image.
 */
package com.brinedor.comlib.loadimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.commonlibrary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loaders show a placeholder at once and set the image decoded in the background later. */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 1000 times, 10 ms apart, so roughly ten seconds. It returns the first non-null
     * bitmap found in a BitmapDrawable, or null on timeout, in which case the callers' size checks
     * fail on the null bitmap.
     */
    static Bitmap await(Supplier<Drawable> drawable) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            Drawable d = drawable.get();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
                return ((BitmapDrawable) d).getBitmap();
            }
            Thread.sleep(10);
            // Idling the main looper between polls lets tasks posted to the main thread run, so a
            // result delivered through it can reach the view.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    @Test
    public void asyncImageLoaderDecodesAFileSampledToTheRequestedSize() throws Exception {
        File file = new File(ctx.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The source is 64x32. With a 16x16 request the test expects 32x16: both sides halved
            // and the 2:1 ratio kept, not an exact 16x16.
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(ctx);
        AsyncImageLoader.instance().loadBitmap(ctx, file.getPath(), view, 16, 16);
        // This check runs before await, so it sees the drawable that loadBitmap set synchronously.
        assertTrue(view.getDrawable() instanceof AsyncImageLoader.AsyncDrawable);
        Bitmap bitmap = await(view::getDrawable);
        assertEquals(32, bitmap.getWidth());
        assertEquals(16, bitmap.getHeight());
    }

    @Test
    public void resourceImageLoaderDecodesAResourceAndKeepsOnlyTheLatestRequest() throws Exception {
        ImageView view = new ImageView(ctx);
        // The trailing false selects the ARGB_8888 decode checked below; the overload without it
        // yields RGB_565 further down.
        ResourceImageLoader.instance().loadBitmap(ctx, R.drawable.dot, view, 8, 8, false);
        assertTrue(view.getDrawable() instanceof ResourceImageLoader.AsyncDrawable);
        Bitmap bitmap = await(view::getDrawable);
        // The dot resource is 16 pixels wide when loaded unscaled as a background below, so a
        // width of 8 shows that the 8x8 request shrank it.
        assertEquals(8, bitmap.getWidth());
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());

        int other = android.R.drawable.btn_star_big_on;
        Bitmap expected = BitmapFactory.decodeResource(ctx.getResources(), other);
        // The star resource must not share the dot's 16-pixel width, so a width match below can
        // only come from the second request.
        assertNotEquals(16, expected.getWidth());
        ImageView reused = new ImageView(ctx);
        // Two requests hit the same view with size 0x0. Only the later one's bitmap may end up
        // shown, and its width equals a plain decode, so 0x0 leaves the decoded width alone.
        ResourceImageLoader.instance().loadBitmap(ctx, R.drawable.dot, reused, 0, 0);
        ResourceImageLoader.instance().loadBitmap(ctx, other, reused, 0, 0);
        bitmap = await(reused::getDrawable);
        assertEquals(expected.getWidth(), bitmap.getWidth());
        assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig());
    }

    @Test
    public void resourceDrawableLoaderSetsTheBackground() throws Exception {
        FrameLayout frame = new FrameLayout(ctx);
        ResourceDrawableLoader.instance().loadBitmap(ctx, R.drawable.dot, frame);
        assertTrue(frame.getBackground() instanceof ResourceDrawableLoader.AsyncDrawable);
        // This loader takes no target size, so the background keeps the dot's own 16-pixel width.
        assertEquals(16, await(frame::getBackground).getWidth());
    }
}
