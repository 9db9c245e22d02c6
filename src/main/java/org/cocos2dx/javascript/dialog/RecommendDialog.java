/*
 * Shows a dialog that promotes another app, and holds the static helpers around it. The play
 * button goes through onClick to startAdApp. That launches the promoted package when it is
 * installed, and otherwise hands the store link to openGooglePlayMarket. A private
 * SharedPreferences file named "recommend" holds a launch counter and a shown flag. Callers bump
 * the counter with setAppStartCount, ask shoudShowRecommendDialog, and call setHasRecommend so the
 * dialog is not offered again.
 */
package org.cocos2dx.javascript.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.fotoableadmanager.adUtils.EventLogUtil;

import org.cocos2dx.Solitaire.R;
import org.cocos2dx.javascript.EventLogUtilApp;

public class RecommendDialog extends BaseNoBannerDialog {
    private static String TAG = RecommendDialog.class.getSimpleName();
    private ImageView play;
    private ImageView close;
    /**
     * Package of the promoted app; mUrl is the market link for the same id, and startAdApp opens
     * it only when this package is not installed.
     */
    private static String PACKAGE_NAGE = "com.fgames.spider.solitairepro";
    private static String mUrl = "market://details?id=com.fgames.spider.solitairepro";
    public RecommendDialog(Context context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_dialog);
        play = (ImageView)findViewById(R.id.recommend_play);
        close = (ImageView)findViewById(R.id.recommend_close);
        // Both buttons send their clicks to this dialog, but only the play button has a case in
        // onClick, so the close button's id falls to the empty default.
        play.setOnClickListener(this);
        close.setOnClickListener(this);

        // Logs one event each time the dialog is created, tagged with the promoted package name.
        EventLogUtilApp.logEvent("内推页面弹出一次 " + PACKAGE_NAGE);
    }

    @Override
    public void onClick(int viewId) {
        switch (viewId){
            case R.id.recommend_play:
                startAdApp(getContext(), PACKAGE_NAGE, mUrl);
                break;
            default:
        }
    }

    /**
     * Logs a click event, then either starts the installed package's launch intent or, when
     * TCommUtil.isInstalled reports it missing, opens the market link. Exceptions from either path
     * are printed rather than thrown.
     */
    public static void startAdApp(Context context,String packageName,String linkUrl) {
        try {
            EventLogUtil.logEvent("内推成功点击一次 " + packageName);
            if (TCommUtil.isInstalled(context, packageName)) {
                if (context != null) {
                    PackageManager pm = context.getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage(packageName);
                    // NEW_TASK is needed because the context passed in may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                try {
                    Log.d(TAG,"openGooglePlayMarket");
                    openGooglePlayMarket(context, linkUrl);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getHasRecommend(Context context) {
        SharedPreferences recommendSp = context.getSharedPreferences("recommend", Context.MODE_PRIVATE);
        return recommendSp.getBoolean("hasRecommend", false);
    }

    /**
     * commit writes at once and returns whether the write succeeded; the flag is only ever set to
     * true in this class, so once stored the dialog stays suppressed.
     */
    public static boolean setHasRecommend(Context context) {
        SharedPreferences recommendSp = context.getSharedPreferences("recommend", Context.MODE_PRIVATE);
        return recommendSp.edit().putBoolean("hasRecommend", true).commit();
    }

    public static int getAppStartCount(Context context) {
        SharedPreferences recommendSp = context.getSharedPreferences("recommend", Context.MODE_PRIVATE);
        return recommendSp.getInt("appstart", 0);
    }

    public static boolean setAppStartCount(Context context) {
        SharedPreferences recommendSp = context.getSharedPreferences("recommend", Context.MODE_PRIVATE);
        // Read-then-write increment: a stored count of 1 becomes 2, and a missing key starts from
        // the default 0.
        return recommendSp.edit().putInt("appstart", getAppStartCount(context) + 1).commit();
    }

    /**
     * Example: after setAppStartCount has run twice the counter reads 2, so this returns true
     * until setHasRecommend stores the flag; with a count of 1 it returns false.
     */
    public static boolean shoudShowRecommendDialog(Context context) {
        Log.d(TAG,"getAppStartCount== "+getAppStartCount(context));
        return !getHasRecommend(context) && getAppStartCount(context) >= 2;
    }


    /**
     * A null context does nothing. When the store package is installed, its launcher activity is
     * resolved, and if a class name is found the VIEW intent is pinned to that component so the
     * link opens in the store app. Otherwise a plain VIEW intent goes to whatever handles the URI.
     */
    public static void openGooglePlayMarket(Context context, String url) {
        if(null != context) {
            String marketUrl = url;
            try {
                if(TCommUtil.isInstalled(context, "com.android.vending")) {
                    Uri uri = Uri.parse(marketUrl);
                    Intent launcherIntent = new Intent("android.intent.action.MAIN");
                    launcherIntent.setPackage("com.android.vending");
                    launcherIntent.addCategory("android.intent.category.LAUNCHER");
                    ComponentName storeLauncher = launcherIntent.resolveActivity(context.getPackageManager());
                    String storeClassName;
                    if(storeLauncher == null) {
                        storeClassName = null;
                    } else {
                        storeClassName = storeLauncher.getClassName();
                    }

                    Intent itView = new Intent("android.intent.action.VIEW", uri);
                    // Starting an activity from a non-Activity context requires NEW_TASK.
                    if(!(context instanceof Activity)) {
                        itView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // Skips pinning when no launcher resolved, including an empty or literal
                    // "null" class name, leaving the intent to ordinary resolution.
                    if(storeClassName != null && !storeClassName.equals("") && !storeClassName.equals("null")) {
                        itView.setClassName("com.android.vending", storeClassName);
                    }

                    context.startActivity(itView);
                    Log.d(TAG,"isGoogle");
                } else {
                    Log.d(TAG,"NoGoogle");
                    Uri uri = Uri.parse(marketUrl);
                    Intent itView = new Intent("android.intent.action.VIEW", uri);
                    if(!(context instanceof Activity)) {
                        itView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    context.startActivity(itView);
                }
            } catch (ActivityNotFoundException notFound) {
                Crashlytics.logException(notFound);
            } catch (Throwable error) {
                Crashlytics.logException(error);
            }
        }
    }

}
