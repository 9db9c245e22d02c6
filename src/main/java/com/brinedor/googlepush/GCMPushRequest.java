package com.brinedor.googlepush;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Asks the push service for this device's token. The look-up blocks, so it runs on its own
 * thread; a token goes to onDeviceRegisted, no token (or a failure) to onPlayServiceError.
 */
public class GCMPushRequest {
    private IPushListener listener;

    public GCMPushRequest(IPushListener listener) {
        this.listener = listener;
    }

    /**
     * Each call starts a new thread and ends in exactly one listener call.
     */
    public void registerPush(Context context, final String senderId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                // Throwable, not Exception, so errors as well as exceptions end in
                // onPlayServiceError rather than ending the thread uncaught.
                try {
                    token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (token != null) {
                    listener.onDeviceRegisted(token);
                } else {
                    listener.onPlayServiceError();
                }
            }
        }).start();
    }
}
