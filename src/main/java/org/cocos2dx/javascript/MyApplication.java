/*
 * Application subclass that sets up process-wide services once at startup: crash reporting and
 * analytics, the interstitial ad manager, the image loader and push messaging. It stores itself in
 * a static field for global access. It also acts as the push helper's listener, answering its
 * callbacks with null results or log lines. attachBaseContext installs MultiDex before onCreate
 * runs, so classes in secondary dex files can load during setup.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoableadmanager.adUtils.InterstitialAdManager;
import com.brinedor.push.PushHelpr;
import com.brinedor.push.PushHelprLisener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tbs.cblib.R;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application implements PushHelprLisener {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any setup, so code called during initialisation already gets this object from
        // getInstance.
        instance = this;

        // Crashlytics and Flurry share one try block, so an exception in Fabric.with skips Flurry
        // setup while the rest of onCreate still runs.
        try {
            Fabric.with(this, new Crashlytics());

            FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
            FlurryAgent.setReportLocation(false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        InterstitialAdManager adManager = InterstitialAdManager.getInstance(getApplicationContext());
        adManager.init();

        // The guard prevents a second init of the global ImageLoader. The config sets a 10 MB
        // memory cache and a 30 MB disk cache capped at 1000 files, with MD5-derived file names.
        // LIFO order loads the most recently requested image first. Thread priority is
        // NORM_PRIORITY - 2, which is 5 - 2 = 3.
        if (!ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).memoryCacheSize(10 * 1024 * 1024) // 10 Mb
                    .diskCacheSize(30 * 1024 * 1024).diskCacheFileCount(1000).tasksProcessingOrder(QueueProcessingType.LIFO).build();
            ImageLoader.getInstance().init(config);
        }

        try{
        // Registers this object as the push listener; any exception is printed and swallowed, so a
        // push setup failure does not stop app startup.
        PushHelpr.init(this.getApplicationContext(), getString(R.string.app_name), AppActivity.class, org.cocos2dx.Solitaire.R.drawable.logo, org.cocos2dx.Solitaire.R.drawable.logo, "YOUR_GCM_SENDER_ID",false,this);
        }catch (Exception e){
            e.printStackTrace();;
        }
    }
    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public Notification getNotification(Context context, String title, String text, int smallIcon, Bitmap largeIcon) {
        // Supplies no custom notification object to the push helper.
        return null;
    }

    @Override
    public void logFabricEvent(String event) {
        // Writes the event to Logcat at error level under the tag "GCMToken" instead of sending it
        // to Fabric.
        Log.e("GCMToken", "token1:" + event);
    }

    @Override
    public void logFabricEvent(String event, String key, String value) {
    }

    @Override
    public void logException(Throwable e) {
        // Logs only the exception message, not its stack trace.
        Log.e("GCMToken", "token2:" + e.getMessage());
    }

    @Override
    public String getCountryCode() {
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, because onCreate and the libraries it starts may reference
        // classes outside the primary dex.
        MultiDex.install(this);
    }
}
