package com.brinedor.autowakeup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Schedules the hourly wake-up that starts BGService. The same PendingIntent is used each time,
 * so a later call replaces the alarm rather than adding one.
 */
public class WakeUpAlarm {
    public static void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                new Intent(context, BGService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Inexact and on elapsed time: first run about an hour from now, then about hourly, waking
        // the device; the system may shift runs to batch them.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, pendingIntent);
    }
}
