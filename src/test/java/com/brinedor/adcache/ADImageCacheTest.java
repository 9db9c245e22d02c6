/*
 * Exercises ADImageCache's memory and disk layers through its public add, get and load calls, and
 * reaches private fields and the disk key hash by reflection where the public API shows no state.
 * Each test first gets a cache from opened, which repeats a probe store until it sticks, because
 * stores made before the disk cache opens are dropped. A local PngServer supplies the 40x20 image
 * for the loading test.
 */
package com.brinedor.adcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.brinedor.fotoableadmanager.adUtils.AdTestSupport;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADImageCacheTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Polls at most 1000 rounds of 10 ms, idling the main looper each round; an interrupt is
     * turned into a test failure so that callers need no throws clause.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns null while the view has no drawable; otherwise the drawable is assumed to be a
     * BitmapDrawable.
     */
    static Bitmap shown(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Storing is dropped until the disk cache has opened in the background. */
    static ADImageCache opened(Context ctx) {
        ADImageCache cache = new ADImageCache(ctx);
        Bitmap probe = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Each round stores the probe again and stops once the very same bitmap object comes back.
        await(() -> {
            cache.addBitmapToCache("probe", probe, Bitmap.CompressFormat.PNG);
            return cache.getBitmapFromCache("probe") == probe;
        });
        return cache;
    }

    @Test
    public void loadADImageDownloadsOnceThenServesFromCache() throws Exception {
        PngServer server = new PngServer("/ad.png");
        String url = server.url;
        ADImageCache cache = opened(ctx);
        ImageView round = new ImageView(ctx);
        try {
            cache.loadADImage(ctx, url, round, true);
            // The first load downloads the image, so the test waits until a bitmap shows.
            await(() -> shown(round) != null);
        } finally {
            server.stop();
        }
        // The round load (true) is expected to show a bitmap 20 wide with FIT_XY, whereas the
        // plain load below keeps the PNG's full width of 40.
        assertEquals(20, shown(round).getWidth());
        assertEquals(ImageView.ScaleType.FIT_XY, round.getScaleType());

        ImageView plain = new ImageView(ctx);
        // The server is stopped by now, so this load can only be served from the cache, and it
        // must be synchronous because no wait follows.
        cache.loadADImage(ctx, url, plain, 0f);
        assertEquals(40, shown(plain).getWidth());
        assertSame(cache.getBitmapFromCache(url), shown(plain));
    }

    @Test
    public void aNewCacheFindsStoredBitmapsOnDisk() throws Exception {
        ADImageCache first = opened(ctx);
        Bitmap bitmap = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        first.addBitmapToCache("http://ads/1.png", bitmap, Bitmap.CompressFormat.PNG);
        assertSame(bitmap, first.getBitmapFromCache("http://ads/1.png"));

        // The app keeps one cache; a second one opening the journal while the first still writes
        // would drop the unfinished entries, so both writes land first.
        DiskLruCache disk = AdTestSupport.get(first, "mDiskLruCache");
        // hashKeyForDisk is private and static, so it is opened with setAccessible and invoked
        // with a null receiver.
        Method hash = ADImageCache.class.getDeclaredMethod("hashKeyForDisk", String.class);
        hash.setAccessible(true);
        // Both the probe and the test bitmap must be committed to disk before a second cache opens
        // the same journal.
        for (String data : new String[]{"probe", "http://ads/1.png"}) {
            String key = (String) hash.invoke(null, data);
            await(() -> {
                try (DiskLruCache.Snapshot entry = disk.get(key)) {
                    return entry != null;
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            });
        }

        // A new cache starts with an empty memory cache, so a hit comes from disk (only the hit
        // is checked, not the decoded size).
        ADImageCache second = opened(ctx);
        assertNotNull(second.getBitmapFromCache("http://ads/1.png"));
        assertNull(second.getBitmapFromCache("http://ads/2.png"));
    }

    @Test
    public void memoryCacheKeepsToThreeMegabytes() throws Exception {
        ADImageCache cache = opened(ctx);
        Bitmap first = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
        cache.addBitmapToCache("http://ads/a.png", first, Bitmap.CompressFormat.PNG);
        cache.addBitmapToCache("http://ads/b.png", second, Bitmap.CompressFormat.PNG);
        // two 2 MiB bitmaps do not both fit
        LruCache<String, Bitmap> memory = AdTestSupport.get(cache, "mMemoryCache");
        assertNull(memory.get("http://ads/a.png"));
        assertSame(second, memory.get("http://ads/b.png"));
    }
}
