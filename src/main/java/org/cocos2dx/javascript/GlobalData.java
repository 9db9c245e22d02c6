/*
 * Stores two flags in the private SharedPreferences file "app_setting": whether the app was
 * praised and whether a share reward was taken. Each setter writes true with a synchronous commit
 * and returns whether the write succeeded. Each getter reads the same key, with false as the
 * default. A null Context makes every method return false without touching storage. All of these
 * methods are static and do not use the singleton instance.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalData {
    private static GlobalData instance = null;

    /**
     * Creates the instance lazily on first call and checks for null again inside the class lock,
     * so two threads that both pass the first check do not each build one.
     */
    public static GlobalData instance() {
        if (instance == null) {
            synchronized (GlobalData.class) {
                if (instance == null) {
                    instance = new GlobalData();
                }
            }
        }
        return instance;
    }

    private static final String NAME = "app_setting";


    /********设置是否好评过**********/
    public static boolean setAppPraised(Context context) {
        boolean res = false;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Only true is ever written; no method here clears either flag.
            editor.putBoolean("isAppPraised", true);
            // commit() writes synchronously and returns true only if the new value reached
            // storage, and that result becomes the return value.
            res = editor.commit();
        }
        return res;
    }

    public static boolean isAppPraised(Context context) {
        boolean res = false;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            res = settings.getBoolean("isAppPraised", false);
        }
        return res;
    }

    /********设置是否分享过领过游戏币**********/
    public static boolean setSharedForReward(Context context) {
        boolean res = false;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // This key string must match the one in isSharedForRewar exactly; changing it in only
            // one place would make the flag always read false.
            editor.putBoolean("isSharedForRewar", true);
            res = editor.commit();
        }
        return res;
    }

    public static boolean isSharedForRewar(Context context) {
        boolean res = false;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            res = settings.getBoolean("isSharedForRewar", false);
        }
        return res;
    }


}
