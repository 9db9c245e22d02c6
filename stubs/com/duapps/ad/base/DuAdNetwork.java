// Stand-in for the DU ad SDK's entry point: init only notes the call in logcat; the config is not checked.
package com.duapps.ad.base;

import android.content.Context;
import android.util.Log;

public class DuAdNetwork {
    public static void init(Context context, String config) {
        Log.d("DuAdNetwork", "init " + config);
    }
}
