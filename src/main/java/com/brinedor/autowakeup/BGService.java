/*
 * Decides on each start whether to post the come-back reminder, using two times in the autowakeup
 * preferences: lastUseTime, written by PushUtility, and lastRemindTime, written here. A custom
 * notification from PushHelpr is preferred, with a plain builder notification that opens the main
 * class as the fallback.
 */
package com.brinedor.autowakeup;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.brinedor.push.PushHelpr;

import java.util.Date;

/**
 * Started by the hourly alarm and by pushes. Posts one reminder once the app has gone unused for
 * a day, none again until the app is used, then stops.
 */
public class BGService extends Service {
    private static final String TEXT = "Your game is waiting. Tap to play!";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            SharedPreferences sp = getSharedPreferences(PushUtility.PREFS, Context.MODE_PRIVATE);
            long lastUse = sp.getLong("lastUseTime", 0);
            long now = new Date().getTime();
            // Nothing before the first recorded use, and one reminder per stretch of disuse.
            if (now - lastUse >= AlarmManager.INTERVAL_DAY && sp.getLong("lastRemindTime", 0) < lastUse) {
                Notification notification = PushHelpr.getCustomNotification(this, PushHelpr.s_defaultTitle, TEXT,
                        PushHelpr.s_pushIcon, BitmapFactory.decodeResource(getResources(), PushHelpr.s_appIcon));
                // Null means no custom notification was built. The fallback uses request code 3
                // and the same notification id 3, so a repeat replaces the reminder on screen.
                if (notification == null) {
                    Intent main = new Intent(this, PushHelpr.s_mainClass);
                    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notification = new Notification.Builder(this)
                            .setSmallIcon(PushHelpr.s_pushIcon)
                            .setContentTitle(PushHelpr.s_defaultTitle)
                            .setContentText(TEXT)
                            .setAutoCancel(true)
                            .setContentIntent(PendingIntent.getActivity(this, 3, main, PendingIntent.FLAG_UPDATE_CURRENT))
                            .build();
                }
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(3, notification);
                // Example: use at time T, reminder at T+25h. lastRemindTime is now past
                // lastUseTime, so later hourly starts skip until a new use at U and then U+24h
                // passes.
                sp.edit().putLong("lastRemindTime", now).apply();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            PushHelpr.logException(e);
        }
        // Runs after success and after any caught error. START_NOT_STICKY stops the system from
        // restarting a killed service by itself.
        stopSelf();
        return START_NOT_STICKY;
    }
}
