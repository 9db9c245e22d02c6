package com.brinedor.fotoableadmanager.adUtils;

import android.content.Context;

/**
 * Purchases recorded on this device, by product id.
 */
public class AppPayState {

    /**
     * False for a product id never recorded.
     */
    public static boolean getPayIdState(Context context, String payId) {
        return context.getSharedPreferences("AppPayState", Context.MODE_PRIVATE).getBoolean(payId, false);
    }
}
