package com.brinedor.fotoableadmanager.adUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brinedor.ads.FotoNativeInfo;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of every ad entry in InterstitialAdManager's chains: the id, the load and ready flags, the
 * out time and the daily show cap.
 */
public class BaseInterstitial {

    private static final String TAG = "BaseInterstitial";

    protected String mId;
    protected int mPriority;
    protected int mOutTime;
    protected Context mContext;
    protected boolean mCacheMode;
    protected int mProbability;
    protected int mDelay;
    protected int mMaxShowCount;

    protected String mType;
    protected boolean mIsReady = false;
    protected boolean mIsLoading = false;
    protected boolean hasLoad = false;
    /**
     * Time of the last successful load; 0 after a failure, so the ad counts as out of time.
     */
    protected long mLastInit = 0L;
    protected FotoNativeInfo curAdInfo = null;

    /**
     * Stores the config only; nothing loads until load.
     */
    public void init(String id, String name, int priority, int outTime, Context context, boolean cacheMode,
                     int probability, int delay, int maxShowCount) {
        mId = id;
        mPriority = priority;
        mOutTime = outTime;
        mContext = context;
        mCacheMode = cacheMode;
        mProbability = probability;
        mDelay = delay;
        mMaxShowCount = maxShowCount;
    }

    /**
     * hasLoad marks that a first load was asked for; reload leaves it as is.
     */
    public void load() {
        hasLoad = true;
        mIsLoading = true;
    }

    public void reload() {
        mIsLoading = true;
    }

    public boolean show() {
        // The base shows nothing.
        return false;
    }

    public void destroy() {
    }

    /**
     * Times are in milliseconds, so an out time of 3600000 is one hour. With mLastInit 0 this is
     * always true, so an entry never loaded, or failed, is never ready.
     */
    public boolean isOutTime() {
        return getNowTime() - mLastInit > mOutTime;
    }

    public boolean isAdReady() {
        return mIsReady && !isOutTime();
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setOutTime(int outTime) {
        mOutTime = outTime;
    }

    public String getmType() {
        return mType;
    }

    /**
     * True while today's shows of this entry are under mMaxShowCount; 0 means no cap.
     */
    public boolean ShouldShowAD() {
        return mMaxShowCount <= 0 || todayCount() < mMaxShowCount;
    }

    /**
     * Counts one show for today; the count starts again on a new day.
     */
    public void changeDayAndCount() {
        // Keys join type and id, so each entry counts on its own. Today's date with the next count
        // turns an earlier day's count of 3 into 1.
        getCountPreferences().edit().putString(mType + mId + "_day", today())
                .putInt(mType + mId + "_count", todayCount() + 1).apply();
    }

    private int todayCount() {
        SharedPreferences preferences = getCountPreferences();
        // A stored day other than today counts as 0 without being cleared.
        if (today().equals(preferences.getString(mType + mId + "_day", ""))) {
            return preferences.getInt(mType + mId + "_count", 0);
        }
        return 0;
    }

    private SharedPreferences getCountPreferences() {
        return mContext.getSharedPreferences("AdShowCount", Context.MODE_PRIVATE);
    }

    private String today() {
        // Locale.US keeps the digits ASCII whatever the device locale; the day follows the
        // device's time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(getNowTime()));
    }

    /**
     * Package-private, so a class in this package can override the clock.
     */
    long getNowTime() {
        return new Date().getTime();
    }

    /**
     * Inclusive on both ends, like InterstitialAdManager.rand.
     */
    protected int rand(int min, int max) {
        final double random = Math.random();
        // Example: rand(1, 3) scales [0, 1) to [1, 4) and floors it, giving 1, 2 or 3.
        return (int) Math.floor(random * (max - min + 1) + min);
    }

    protected void log(String msg) {
        Log.d(TAG, msg);
    }

    protected void reportException(Exception e) {
        Log.e(TAG, mType + " -- " + e.getMessage(), e);
        Crashlytics.logException(e);
    }
}
