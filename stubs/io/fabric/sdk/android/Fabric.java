// Stand-in for the Fabric SDK: starting the kits only notes them in logcat; they work without it.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    /**
     * Only logs each kit's class name, unlike Fabric, which initializes the kits.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.d("Fabric", "with " + kit.getClass().getName());
        }
    }
}
