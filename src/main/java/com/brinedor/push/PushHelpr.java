/*
 * Keeps push, analytics and wake-up settings in static fields and routes calls to the host app and
 * to the push and wake-up classes. init must run first: it stores the context, sender id, icons
 * and PushHelprLisener, then starts a background advertising-id lookup. Notification building,
 * country code and event or exception logging go through that listener, and they do nothing or
 * fall back when it is null. registerPush hands the shared staticPushLisener to GCMPushRequest,
 * while registerActive schedules WakeUpAlarm and records a heartbeat through PushState. Most
 * methods catch Throwable, so failures only print or log a trace.
 */
package com.brinedor.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brinedor.autowakeup.BGService;
import com.brinedor.autowakeup.PushUtility;
import com.brinedor.autowakeup.WakeUpAlarm;
import com.brinedor.googlepush.GCMPushRequest;
import com.brinedor.googlepush.IPushListener;
import com.brinedor.googlepush.PushState;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Date;
import java.util.Locale;

public class PushHelpr {

    //push event
    public static Context s_appContext;
    /**
     * The event name used when a new registration token is logged through the listener.
     */
    public static String  GCMTOKENTAG = "GCMTOKENTAG";
    public static int    s_appIcon = -1,s_pushIcon = -1;
    public static String LP_GCM_SENDER_ID = "", KGoogleAdId ="" ,s_defaultTitle = ""; //这个跟推送相关联。要连接到SENDER_ID的项目上才行。
    public static boolean DEBUG = false;
    public static Class s_mainClass ;

    /**
     * Holds the host's callbacks; it is null until init, and while it is null the delegating
     * methods below return null, fall back or do nothing.
     */
    public static PushHelprLisener staticLisener;
    /**
     * Shared callback for GCM registration; only device registration does anything, passing the
     * token to PushState.record and logging it as a GCMTOKENTAG event.
     */
    public static IPushListener staticPushLisener = new IPushListener() {
        @Override
        public void onMessage(String tag, Bundle data) {
        }

        @Override
        public void onDeviceRegisted(String token) {
            PushState.record(s_appContext, token);
            logFabricEvent(GCMTOKENTAG, "token", token);
        }

        @Override
        public void onPlayServiceError() {
        }
    };
    /**
     * Returns null when no listener is set or its call throws, so callers must handle a missing
     * notification.
     */
    public static Notification getCustomNotification(Context context , String title , String text, int smallIcon , Bitmap largeIcon){
        try {
            if (staticLisener != null) {
                return staticLisener.getNotification(context,title,text,smallIcon,largeIcon);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The listener's code is used only if it is non-empty. Otherwise the default locale's country
     * is returned, for example "US" for en_US, and that can itself be empty.
     */
    public static String getCountryCode() {
        String countryCode = "";
        try {
            if (staticLisener != null) {
                countryCode = staticLisener.getCountryCode();
                if (countryCode != null && countryCode.length() > 0) {
                    return countryCode;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Locale.getDefault().getCountry();
    }

    public static void logFabricEvent(String name) {
        try {
            if (staticLisener != null) {
                staticLisener.logFabricEvent(name);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logFabricEvent(String name, String key, String value) {
        try {
            if (staticLisener != null) {
                staticLisener.logFabricEvent(name, key, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logException(Throwable ex) {
        try {
            if (staticLisener != null) {
                staticLisener.logException(ex);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Later calls read s_appContext and LP_GCM_SENDER_ID, so init must precede registerPush,
     * updateUseState and registerActive.
     */
    public static void init(
            Context context, String title, Class mainClass, int icon, int pushIcon, String senderId , boolean isDebug,
            PushHelprLisener lisener) {
        s_appContext = context;
        s_defaultTitle = title;
        s_mainClass = mainClass;
        s_appIcon = icon;
        s_pushIcon = pushIcon;
        LP_GCM_SENDER_ID = senderId;
        DEBUG = isDebug;
        staticLisener = lisener;
        // The listener is assigned before the lookup starts, so a lookup failure can reach
        // logException.
        requestGoogleAdid(context);
    }



    /**
     * A new request is built on each call. Before init the context is null and the sender id is
     * "", and any throwable that results is logged.
     */
    public static void registerPush() {
        try {
            GCMPushRequest pushRequest = new GCMPushRequest(staticPushLisener);
            pushRequest.registerPush(s_appContext, LP_GCM_SENDER_ID);
        } catch (Throwable e) {
            e.printStackTrace();
            logException(e);
        }
    }

    /**
     * Play services' getAdvertisingIdInfo must not run on the main thread, hence the new thread.
     * KGoogleAdId stays "" until the lookup finishes, and it stays "" if the lookup throws.
     */
    private static void requestGoogleAdid(final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient
                            .getAdvertisingIdInfo(context);
                    KGoogleAdId = adInfo.getId();
                } catch (Throwable e){
                    e.printStackTrace();
                    logException(e);
                }


            }
        });
        thread.start();

    }

    ////wake up 策略
    public static void wakeUpLocal(Context context){
        try {
                // Uses an explicit intent for BGService; if the system refuses the start, the
                // error is caught and only printed.
                Intent startService = new Intent(context,BGService.class);
                context.startService(startService);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //更新后台管理时间
    public static void updateUseState(){
        try{
            // Uses the context from init to record the time of app use through PushUtility.
            PushUtility.updateTimestampAfterAppUsed(s_appContext);
        }catch (Throwable e){
            e.printStackTrace();
            logException(e);
        }
    }


    public static void registerActive(boolean bscreenOff , int  iGapTime/*wakeup 间隔 in minutes*/){
         try{
             // The alarm is scheduled on every call, before the heartbeat check.
             WakeUpAlarm.schedule(s_appContext);

                // Screen-off always fires PushState.record and restamps; otherwise it fires only once more than
                // iGapTime minutes have passed since the stored stamp.
                SharedPreferences sharedPreferences = s_appContext.getSharedPreferences("beatActive", 0);

                if(bscreenOff)
                {
                    PushState.record(s_appContext,null);
                    sharedPreferences.edit().putLong("lastBeatTime", new Date().getTime()).apply();
                }
                else
                {
                    long lastBeatTime = sharedPreferences.getLong("lastBeatTime", 0);
                    // For example, an iGapTime of 30 gives 1,800,000 ms. With no stored stamp,
                    // lastBeatTime is 0, so the first such call fires.
                    bscreenOff = (new Date().getTime()- lastBeatTime) > 60000*iGapTime;  // milliseconds
                    if (bscreenOff)
                    {
                        PushState.record(s_appContext,null);
                        sharedPreferences.edit().putLong("lastBeatTime", new Date().getTime()).apply();
                    }
                }
         }catch (Throwable e){
                 e.printStackTrace();
                logException(e);
        }
    }


}
