/*
 * On each broadcast it received, posts a notification whose tap opens AppActivity with the extra
 * fromRoraryNotification set to true, so the activity can tell it was launched this way. The
 * pending-intent request code and the notification id are both 2. A repeat broadcast therefore
 * replaces the earlier notification, and FLAG_UPDATE_CURRENT refreshes the existing pending
 * intent's extras instead of making a second one.
 */
package org.cocos2dx.javascript.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import org.cocos2dx.Solitaire.R;
import org.cocos2dx.javascript.AppActivity;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d("alarm","onReceive");

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            Intent game_intent = new Intent(context, AppActivity.class);
            game_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            game_intent.putExtra("fromRoraryNotification",true);

            PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(context, 2 ,game_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(context.getResources().getString(com.tbs.cblib.R.string.app_name))
                    .setContentText(context.getResources().getString(R.string.notification_rotary_draw))
                    .setContentIntent(fullScreenPendingIntent);

            // Notification.Builder.build exists from API 16; older releases use getNotification.
            // FLAG_AUTO_CANCEL removes the notification once it is tapped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(2, notification);
            } else {
                Notification notification = builder.getNotification();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(2, notification);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
