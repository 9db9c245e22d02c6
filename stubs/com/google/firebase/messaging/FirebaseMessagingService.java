// Stand-in for Firebase Cloud Messaging's service: each start intent is one message, handed from
// zzm(Intent) to onMessageReceived; nothing is received from a server.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            zzm(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void zzm(Intent intent) {
        onMessageReceived(new RemoteMessage(intent.getExtras()));
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
