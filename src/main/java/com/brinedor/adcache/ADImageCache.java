/*
 * Keeps ad images in two cache levels: an in-memory LRU of decoded bitmaps in front of a
 * DiskLruCache of compressed files, keyed on disk by the MD5 hex of each URL. The load methods
 * check both levels first. On a miss they download the bytes with AsyncHttpClient, decode them,
 * store them in both levels and show them, optionally shaped, in an ImageView. The disk cache is
 * opened on a background thread started by the constructor, and mDiskCacheReady records whether
 * that open succeeded. One lock object serializes disk opening, reading, writing and clearing. A
 * shared instance is created by initInstance and fetched with getInstance.
 */
package com.brinedor.adcache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brinedor.ad.http.AsyncHttpClient;
import com.brinedor.ad.http.HttpByteResponse;
import com.brinedor.comlib.TBitmapUtility;
import com.jakewharton.disklrucache.DiskLruCache;
import com.brinedor.comlib.util.Utils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ADImageCache {

    /**
     * Shared instance, set once by initInstance; getInstance returns null until that call has run.
     */
    private static ADImageCache imageCache = null;

    private static final String TAG = "ADIMAGECACHE";

    private static final String DEFAULT_DISK_DIRECTORY = "adimagecache";

    /**
     * Memory cache limit in KB (3 MiB); sizeOf counts each bitmap's bytes in KB.
     */
    private static final int DEFAULT_MEM_CACHE_SIZE = 3072;



    /**
     * Disk limit in bytes: 2048 * 1024 = 2,097,152, or 2 MiB. The same figure is the minimum
     * usable space the directory must have before the cache is opened.
     */
    private static final int DEFAULT_DISK_CACHE_SIZE = 2048*1024;

    /**
     * Each disk entry is opened with one value, so index 0 is its only slot.
     */
    private static final int DISK_CACHE_INDEX = 0;

    /**
     * Default format, JPEG. The load methods pass PNG to addBitmapToCache instead.
     */
    public static Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private static final int DEFAULT_COMPRESS_QUALITY = 70;

    private DiskLruCache mDiskLruCache;
    private LruCache<String,Bitmap> mMemoryCache;

    private File diskCacheDir;

    /**
     * Volatile because the init thread writes it while callers on other threads read it in
     * addBitmapToCache.
     */
    private volatile boolean mDiskCacheReady = false;

    /**
     * Guards mDiskLruCache across the open in init, background writes, disk reads in
     * getBitmapFromCache and clearCache.
     */
    private final Object mDiskCacheLock = new Object();

    /**
     * Creates the shared instance only on the first call; later calls ignore their context.
     */
    public static void initInstance(Context context){
        if(imageCache==null){
            imageCache = new ADImageCache(context);
        }
    }

    public static ADImageCache getInstance(){
        if(imageCache==null)
            return null;
        else
            return imageCache;
    }

    public ADImageCache(Context context) {
        init(context);
    }

    private void init (final Context context) {

        // LruCache evicts least-recently-used entries once the sum of sizeOf values passes the
        // limit.
        mMemoryCache = new LruCache<String,Bitmap>(DEFAULT_MEM_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Size in whole KB, for example a 100x100 ARGB_8888 bitmap is 40,000 bytes, which
                // counts as 39. Bitmaps under 1024 bytes count as 0.
                return bitmap.getByteCount() / 1024;
            }
        };

        // Opening the disk cache touches storage, so it runs off the caller's thread. Holding the
        // lock makes disk reads and writes wait until the open has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mDiskCacheLock) {
                    try {

                        diskCacheDir = getDiskCacheDir (context, DEFAULT_DISK_DIRECTORY);
                        initDiscCache();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();

    }

    /**
     * Opens the disk cache only if none is open and a directory was resolved. This lets clearCache
     * call it again to reopen after deleting.
     */
    private void initDiscCache(){
        if ((mDiskLruCache == null || mDiskLruCache.isClosed()) && diskCacheDir != null) {
            if (!diskCacheDir.exists()) {
                diskCacheDir.mkdirs();
            }

            if (diskCacheDir.isDirectory()) {
                // Opens the cache only when the directory has more usable space than the 2 MiB
                // cap. Otherwise mDiskCacheReady stays false.
                if (getUsableSpace(diskCacheDir) > DEFAULT_DISK_CACHE_SIZE) {
                    try {
                        // App version 1 and one value per entry. A change in the app version would
                        // make DiskLruCache discard existing entries.
                        mDiskLruCache = DiskLruCache.open(diskCacheDir, 1,
                                1, DEFAULT_DISK_CACHE_SIZE);
                        mDiskCacheReady = true;
                    } catch (IOException e) {
                        Log.e(TAG, "init - " + e);
                    }
                }
            } else {
                Log.e(TAG, "init - failed when creating path:" + diskCacheDir);
            }
        }
    }


    public void addBitmapToCache (final String data, final Bitmap bitmap, final Bitmap.CompressFormat compressFormat) {
        // Until the background setup in init has opened the disk cache, mDiskCacheReady is
        // false and the bitmap is not stored anywhere, not even in memory. It also stays false if
        // setup fails or space is short.
        if (data == null || bitmap == null || mDiskCacheReady == false) {
            return;
        }
        // The memory copy is stored right away on the caller's thread, so a following
        // getBitmapFromCache call hits before the disk write finishes.
        if (mMemoryCache != null){
            mMemoryCache.put(data,bitmap);
        }

        // Compressing and writing run on a new thread per call, and each write takes the disk lock
        // in turn.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //add bitmap to disk
                if (mDiskLruCache != null) {
                    synchronized (mDiskCacheLock) {
                        final String key = hashKeyForDisk(data);
                        OutputStream out = null;
                        try {
                            // An existing entry is left unchanged: the snapshot's stream is only
                            // closed. So the first bitmap stored for a URL stays on disk.
                            DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                            if (snapshot == null) {
                                // edit returns null while another edit of the same key is in
                                // progress, and the write is then skipped.
                                final DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                                if (editor != null) {
                                    out = editor.newOutputStream(DISK_CACHE_INDEX);
                                    bitmap.compress(compressFormat,
                                            DEFAULT_COMPRESS_QUALITY, out);
                                    // Committing publishes the entry, so later get calls return a
                                    // snapshot for this key.
                                    editor.commit();
                                    out.close();
                                }
                            } else {
                                snapshot.getInputStream(DISK_CACHE_INDEX).close();
                            }
                        } catch (final IOException e) {
                            Log.e(TAG, "addBitmapToCache - " + e);
                        } catch (Exception e) {
                            Log.e(TAG, "addBitmapToCache - " + e);
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {}
                        }
                    }
                }


            }
        }).start();

    }

    /**
     * Looks in memory first, then on disk under the lock. A disk hit is not copied back into
     * memory, so each later call for that URL decodes from disk again. Any throwable gives null.
     */
    public Bitmap getBitmapFromCache(final String data) {

        Bitmap bitmap = null;
        try {
            bitmap = getBitmapFromMemCache(data);
            // A recycled bitmap cannot be drawn, so it is treated as a miss.
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap = null;
            }
            if (bitmap == null) {
                // This can block while the init thread is opening the cache or a background write
                // holds the lock.
                synchronized (mDiskCacheLock) {
                    if (mDiskLruCache != null) {
                        bitmap = getBitmapFromDiskCache(data);

                    }
                }
            }

        } catch (Throwable e) {
            bitmap = null;
        }

        return bitmap;
    }


    /**
     * Memory is emptied at once on the caller's thread. The disk is wiped on a background thread:
     * delete removes the cache directory and its files, then initDiscCache recreates the directory
     * and opens an empty cache.
     */
    public void clearCache () {
        if(mMemoryCache!=null){
            mMemoryCache.evictAll();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mDiskCacheLock) {
                    if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                        try {
                            mDiskLruCache.delete();

                        } catch (final IOException e) {
                            Log.e(TAG, "clearCache - " + e);
                        }

                        mDiskLruCache = null;

                    }
                    initDiscCache();
                }
            }
        }).start();

    }



    /**
     * Shows the image for url in imageView. When isCorner is set, a circular copy is shown with
     * FIT_XY scaling. The cache keeps the unshaped bitmap, so the shape is applied again on every
     * display.
     */
    public void loadADImage(final Context ctx, final String url, final ImageView imageView,final boolean isCorner){
        try{
            Bitmap bitmap = getBitmapFromCache(url);
            if (bitmap!=null){
                Log.e(TAG, "loadImage: fomr cache");
                if(isCorner){
                    Bitmap resultbitmap = TBitmapUtility.getCircleBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(resultbitmap);
                }else{
                    imageView.setImageBitmap(bitmap);
                }
                return;
            }
        }catch (Throwable e){
        }
        // Cache miss: fetch the raw bytes. On download failure, or if the bytes do not decode, the
        // view is left as it was.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ctx, url, new HttpByteResponse() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long recivebytes, long totalbytes) {

            }

            @Override
            public void onSuccess(int statusCode, byte[] data) {

                try{
                    Bitmap tempbitmap = BitmapFactory.decodeByteArray(data,0,data.length);
                    if(tempbitmap!=null){
                        Log.e(TAG, "loadImage: fomr load");
                        // The bitmap is cached as PNG. The disk write happens only if the disk
                        // cache has been marked ready.
                        addBitmapToCache(url, tempbitmap, Bitmap.CompressFormat.PNG);
                        if(isCorner){
                            Bitmap resultbitmap = TBitmapUtility.getCircleBitmap(tempbitmap);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setImageBitmap(resultbitmap);
                        }else{
                            imageView.setImageBitmap(tempbitmap);
                        }
                    }
                }catch (Throwable e){}
            }

            @Override
            public void onFailure(int statusCode, String description) {

            }
        });
    }


    /**
     * Same flow as the isCorner variant. A cornerRadius above 0 shows a copy with rounded corners
     * of that radius, and 0 or less shows the bitmap as is.
     */
    public void loadADImage(final Context ctx, final String url, final ImageView imageView,final float cornerRadius){
        try{
            Bitmap bitmap = getBitmapFromCache(url);
            if (bitmap!=null){
                Log.e(TAG, "loadImage: fomr cache");
                if(cornerRadius>0.0f){
                    Bitmap resultbitmap = TBitmapUtility.getRoundedCornerBitmap(bitmap,cornerRadius);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(resultbitmap);
                }else{
                    imageView.setImageBitmap(bitmap);
                }
                return;
            }
        }catch (Throwable e){
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ctx, url, new HttpByteResponse() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long recivebytes, long totalbytes) {

            }

            @Override
            public void onSuccess(int statusCode, byte[] data) {

                try{
                    Bitmap tempbitmap = BitmapFactory.decodeByteArray(data,0,data.length);
                    if(tempbitmap!=null){
                        Log.e(TAG, "loadImage: fomr load");
                        addBitmapToCache(url, tempbitmap, Bitmap.CompressFormat.PNG);
                        if(cornerRadius>0.0f){
                            Bitmap resultbitmap = TBitmapUtility.getRoundedCornerBitmap(tempbitmap,cornerRadius);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setImageBitmap(resultbitmap);
                        }else{
                            imageView.setImageBitmap(tempbitmap);
                        }
                    }
                }catch (Throwable e){}
            }

            @Override
            public void onFailure(int statusCode, String description) {

            }
        });
    }

    /**
     * Rounded-corner loader whose radius scales with the image width: radius = width * cornerRate,
     * so a 200-pixel-wide image with cornerRate 0.1 gets a radius of 20. The optional view is made
     * visible at the start and made invisible once an image is set.
     */
    public void loadADRounderImage(final Context ctx, final String url, final ImageView imageView,final float cornerRate, final View view){
        // Shown before any lookup. If the download fails or does not decode, nothing hides it
        // again.
        if(view!=null){
            view.setVisibility(View.VISIBLE);
        }
        try{
            Bitmap bitmap = getBitmapFromCache(url);
            if (bitmap!=null){
                Log.e(TAG, "loadImage: fomr cache");
                if(cornerRate>0.0f){
                    // Width is taken from this bitmap, so the radius follows the cached image's
                    // size, not the view's size.
                    Bitmap resultbitmap = TBitmapUtility.getRoundedCornerBitmap(bitmap,bitmap.getWidth()*cornerRate);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(resultbitmap);
                }else{
                    imageView.setImageBitmap(bitmap);
                }
                if(view!=null){
                    view.setVisibility(View.INVISIBLE);
                }
                return;
            }
        }catch (Throwable e){
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ctx, url, new HttpByteResponse() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long recivebytes, long totalbytes) {

            }

            @Override
            public void onSuccess(int statusCode, byte[] data) {

                try{
                    Bitmap tempbitmap = BitmapFactory.decodeByteArray(data,0,data.length);
                    if(tempbitmap!=null){
                        Log.e(TAG, "loadImage: fomr load");
                        addBitmapToCache(url, tempbitmap, Bitmap.CompressFormat.PNG);
                        if(cornerRate>0.0f){
                            Bitmap resultbitmap = TBitmapUtility.getRoundedCornerBitmap(tempbitmap,tempbitmap.getWidth()*cornerRate);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setImageBitmap(resultbitmap);
                        }else{
                            imageView.setImageBitmap(tempbitmap);
                        }

                        if(view!=null){
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                }catch (Throwable e){}
            }

            @Override
            public void onFailure(int statusCode, String description) {

            }
        });
    }

    /**
     * Returns null when there is no memory cache, no entry or only a recycled bitmap.
     */
    private Bitmap getBitmapFromMemCache(final String data) {
        Bitmap memValue = null;
        if (mMemoryCache != null) {
            memValue = mMemoryCache.get(data);
        }

        if (memValue != null && memValue.isRecycled()) {
            memValue = null;
            Log.e(TAG, "Memory cache hit, cacheBitmap had been recycled!");
        }

        return memValue;
    }

    /**
     * Looks up the entry under the MD5 hex of the URL and decodes straight from the descriptor of
     * the snapshot's stream. The stream is closed in finally. A missing entry or an IOException
     * gives null.
     */
    private Bitmap getBitmapFromDiskCache(final String data) {
        final String key = hashKeyForDisk(data);
        Bitmap bitmap = null;

        if (mDiskLruCache != null) {
            InputStream inputStream = null;
            try {
                final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                if (snapshot != null) {
                    inputStream = snapshot
                            .getInputStream(DISK_CACHE_INDEX);
                    if (inputStream != null) {
                        final FileDescriptor fd = ((FileInputStream) inputStream).getFD();

                        bitmap = decodeSampledBitmapFromDescriptor(fd);
                    }
                }
            } catch (final IOException e) {
                Log.e(TAG, "getBitmapFromDiskCache - " + e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {}
            }
        }

        return bitmap;

    }


    /**
     * The first pass only reads bounds. The second decodes at full resolution because inSampleSize
     * is fixed at 1. A decode exception gives null.
     */
    private static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try{
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        }catch(Exception e){}

        return bitmap;
    }







    /**
     * Turns a URL into a file-safe name of 32 lowercase hex characters, from the MD5 of the
     * string's bytes in the platform default charset. If MD5 is unavailable, the decimal
     * String.hashCode is used instead, which can start with a minus sign.
     */
    private static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }

        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension. Byte -1 gives 255 and so "ff", not
            // "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Single-digit values get a leading zero, so 0x0A becomes "0a". This keeps every byte
            // at two characters and every MD5 key at 32.
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }


    /**
     * Uses the external app cache directory when external storage is mounted or built in and that
     * directory is non-null. Otherwise it uses the internal cache directory, then appends
     * "adimagecache".
     */
    private static File getDiskCacheDir(Context context, String uniqueName) {
        final String cachePath =
                (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())
                        || !isExternalStorageRemovable()) && getExternalCacheDir(context) != null
                        ? getExternalCacheDir(
                        context).getPath() : context.getCacheDir().getPath();

        return new File(cachePath + File.separator + uniqueName);

    }
    
    
    /**
     * Before Gingerbread, external storage is assumed removable, so only the mounted check
     * decides.
     */
    @TargetApi(9)
    private static boolean isExternalStorageRemovable() {
        if (Utils.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    @TargetApi(8)
    private static File getExternalCacheDir(Context context) {
        if (Utils.hasFroyo()) {
            return context.getExternalCacheDir();
        }
        // Before Froyo, the path is built by hand under the external storage root in the same
        // layout the platform uses for app cache directories.
        final String cacheDir = "/Android/data/" + context.getPackageName()
                + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath()
                + cacheDir);
    }
    
    
    @TargetApi(9)
    private static long getUsableSpace(File path) {
        if (Utils.hasGingerbread()) {
            return path.getUsableSpace();
        }
        final StatFs stats = new StatFs(path.getPath());
        // Both factors are cast to long before multiplying: 4096-byte blocks times 1,000,000 free
        // blocks is 4,096,000,000, which would overflow an int.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }
}
