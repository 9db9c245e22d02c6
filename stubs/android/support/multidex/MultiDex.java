// Stand-in for the support library's MultiDex: install does nothing, since on Android 5 and later
// the platform loads every dex file itself.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
