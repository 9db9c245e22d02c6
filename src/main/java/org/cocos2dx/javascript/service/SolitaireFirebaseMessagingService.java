/*
 * Handles incoming push intents. For c2dm RECEIVE actions it wakes PushHelpr, then either leaves
 * messages marked with notifiStyle FCM to the superclass or builds its own notification from the
 * title and body extras. Any throwable along the way is logged and sent to Crashlytics.
 */
package org.cocos2dx.javascript.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.brinedor.push.PushHelpr;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tbs.cblib.R;

import org.cocos2dx.javascript.AppActivity;

public class SolitaireFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


    }

    /**
     * Non-RECEIVE actions go straight to super.zzm. A RECEIVE whose notifiStyle is FCM, case
     * ignored, is passed to the superclass and the method returns early. Any other RECEIVE posts a
     * local notification and then still passes the intent to super.zzm.
     */
    @Override
    public void zzm(Intent intent) {
        try{
            Log.i(TAG, "onMessageReceived: "+intent.getAction());
            if(intent.getAction().equalsIgnoreCase("com.google.android.c2dm.intent.RECEIVE")){
                PushHelpr.wakeUpLocal(this.getApplicationContext());
                Bundle bundle = intent.getExtras();
                String notifiStyle = bundle.getString("notifiStyle");
                if(notifiStyle != null &&  notifiStyle.equalsIgnoreCase("FCM")){
                    super.zzm(intent);
                    return;
                }
                // These keys carry the notification payload's title and body; either may be null,
                // and sendNotification covers only a missing title.
                String title = bundle.getString("gcm.notification.title");
                String body = bundle.getString("gcm.notification.body");
                sendNotification(title,body);
            }

            super.zzm(intent);
        }catch (Throwable e){
            Log.i(TAG, "onMessageReceived: Exception" + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * A null or empty title falls back to the library's app_name string; the content is used as
     * given.
     */
    private void sendNotification(String title, String content) {
        if(TextUtils.isEmpty(title)){
            title = getString(R.string.app_name);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(this);
        Intent intent = new Intent(this, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder
                .setSmallIcon(org.cocos2dx.Solitaire.R.drawable.small_icon)
                .setLargeIcon(((BitmapDrawable) SolitaireFirebaseMessagingService.this.getResources()
                        .  getDrawable(org.cocos2dx.Solitaire.R.drawable.logo)).getBitmap())
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        Notification notification = null;
        // Notification.Builder.build exists from API 16; older releases use getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();

        } else {
            notification = builder.getNotification();

        }
        // Fixed id 1 means each new push replaces the previous one rather than stacking, and it
        // stays apart from the alarm notification's id 2.
        notificationManager.notify(1, notification);

    }
}
