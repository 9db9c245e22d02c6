// Stand-in for the Chartboost SDK: interstitials are cached locally (a non-empty location is filled on the main looper), nothing is fetched.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<String>();
    private static String showing;

    /**
     * Empty, like the lifecycle hooks below. The real SDK starts its session with these
     * credentials and follows the activity through those hooks, whereas here caching and showing
     * work without any of these calls.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(location)) {
                    cached.add(location);
                    if (delegate != null) {
                        delegate.didCacheInterstitial(location);
                    }
                } else if (delegate != null) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INVALID_LOCATION);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    /** Shows a cached interstitial; it stays on screen until onBackPressed closes it. */
    public static void showInterstitial(String location) {
        if (cached.remove(location)) {
            showing = location;
        }
    }

    /** True when it closed a shown interstitial (reported through didDismissInterstitial). */
    public static boolean onBackPressed() {
        String location = showing;
        showing = null;
        if (location != null && delegate != null) {
            delegate.didDismissInterstitial(location);
        }
        return location != null;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
