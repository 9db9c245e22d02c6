package com.brinedor.autowakeup;

import android.content.Context;

import java.util.Date;

/**
 * The time the app was last used, which BGService's reminder rule reads.
 */
public class PushUtility {
    static final String PREFS = "autowakeup";

    /**
     * Call on each use; the new time holds off BGService's reminder for another day and allows one
     * after that.
     */
    public static void updateTimestampAfterAppUsed(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("lastUseTime", new Date().getTime()).apply();
    }
}
