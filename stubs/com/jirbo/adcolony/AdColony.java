// Stand-in for the AdColony 2 SDK: every configured zone with a non-empty id is reported available on the main looper, nothing is fetched.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AdColony {
    private static final List<String> zones = new ArrayList<String>();
    private static final List<AdColonyAdAvailabilityListener> listeners = new ArrayList<AdColonyAdAvailabilityListener>();

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        for (String zoneId : zoneIds) {
            zones.add(zoneId);
            for (AdColonyAdAvailabilityListener listener : listeners) {
                announce(listener, zoneId);
            }
        }
    }

    /** A listener added after configure hears the state of the zones already configured. */
    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        listeners.add(listener);
        for (String zoneId : zones) {
            announce(listener, zoneId);
        }
    }

    private static void announce(final AdColonyAdAvailabilityListener listener, final String zoneId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdColonyAdAvailabilityChange(!TextUtils.isEmpty(zoneId), zoneId);
            }
        });
    }
}
