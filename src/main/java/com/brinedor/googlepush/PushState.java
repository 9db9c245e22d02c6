package com.brinedor.googlepush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The device's push state, kept in the "push_state" preferences: the last token and the time of
 * the last report. A null token (a plain beat) keeps the stored token.
 */
public class PushState {
    public static void record(Context context, String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences("push_state", Context.MODE_PRIVATE).edit();
        if (token != null) {
            editor.putString("token", token);
        }
        // The report time is stamped on every call, with or without a token, in ms since the
        // epoch.
        editor.putLong("reportTime", new Date().getTime());
        // apply writes in the background, so this returns before the disk write is done.
        editor.apply();
    }
}
