/*
 * Keeps a single shared set of priority-ordered ad sources (a start list, an end list and a banner
 * list) and shows the first source whose show() succeeds. initAdFormHideSplash seeds the lists and
 * calls requestOnlineAdIds. That request's response is parsed by resolution into the lists, and
 * loadNative rebuilds them from BuildConfig ids when the request fails or returns no entries.
 * onCreate must run before any banner overlay call, because initBanner creates the window manager,
 * layout params and cached view that initBannerData, hideBanner and onDestroy use. hasAnddView and
 * needRemove track the one overlay currently attached, so it can be replaced or removed.
 */
package com.brinedor.fotoableadmanager.adUtils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.fotoableadmanager.BuildConfig;
import com.brinedor.fotoableadmanager.R;
import com.jirbo.adcolony.AdColony;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brinedor.fotoableadmanager.util.CommUtil;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class InterstitialAdManager {
    /**
     * Set once, by the constructor; the context passed to the first getInstance call is kept for
     * the life of the singleton.
     */
    private Context context;
    private static  InterstitialAdManager mInterstitialAdManager = null;
    /**
     * Only resolution writes this, setting it to true when a FORCE_SHOW_AD entry's value is
     * exactly "true"; nothing in this class sets it back to false.
     */
    private boolean forceShowAd = false;

    public boolean getForceShowAd(){
        return forceShowAd;
    }
    public AppPayHelpr appPayHelpr;
    //END Ad
    public int mProbabilityEnd = 10;
    /**
     * This field and mProbabilityEnd (above) are both taken from a PROBABILITY_END_DELAY entry in
     * the "enddata" array: its value string becomes mDelayTimeEnd, and its priority field becomes
     * mProbabilityEnd unless that field is missing (-1).
     */
    public int mDelayTimeEnd = 0;
    //位置ad
    public int mostDelayTime = 400;
    /**
     * mostDelayTime (above) is the delay in milliseconds before showAd tries the start list, and
     * MOST_DELAY overrides it. This field is overwritten by MOST_END_DELAY.
     */
    public int mostDelayTimeEnd = 0;
    // 超时时间：2小时、1小时
    private  int outTimeTwo = 7200000;
    /**
     * Only the default AdColony entry built by loadNative(ENDDATA) uses the one-hour timeout;
     * every other default uses outTimeTwo.
     */
    private  int outTimeOne = 3600000;

    /**
     * Start-of-flow ad sources, highest priority first once sortColletion has run. The getter
     * returns this same list object, so callers see later changes.
     */
    private ArrayList<BaseInterstitial> mInterstitialAds = new ArrayList();
    public ArrayList<BaseInterstitial> getmInterstitialAds(){
        return mInterstitialAds;
    }
    /**
     * End-of-flow ad sources. resolution appends to this list rather than clearing it, so after a
     * successful request it still holds the five entries seeded by initAdFormHideSplash.
     */
    private ArrayList<BaseInterstitial> mEndInterstitialAds = new ArrayList();
    public ArrayList<BaseInterstitial> getmEndInterstitialAds(){
        return mEndInterstitialAds;
    }
    /**
     * One instance shared by every path. resolution only updates its priority, timeout and show
     * count; it joins mInterstitialAds only through loadNative(DATA).
     */
    private ChartboostInterstitial mChartboostInterstitial = new ChartboostInterstitial();
    /**
     * Lets showAd log the type of the first ad it manages to show, once per manager instance.
     */
    private boolean mTestFirstShowNormalAd = true;

    /**
     * Native ad objects stored under caller-chosen keys; the setters below release the previous
     * entry for a key before replacing it.
     */
    Map<String, FotoNativeInfo> FotoNativeInfosMap = new HashMap<String, FotoNativeInfo>();
    Map<String, NativeContentAd> NativeContentAdsMap = new HashMap<String, NativeContentAd>();
    /**
     * Banner sources, tried in order by showBanner. They are filled from either response array and
     * rebuilt by loadNative(DATA).
     */
    private ArrayList<BaseInterstitial> mBannerAds = new ArrayList();
    //data字段名
    private static final String DATA = "data";
    /**
     * DATA and ENDDATA name the two JSON arrays in the response, and they select which list
     * resolution and loadNative fill.
     */
    private static final String ENDDATA = "enddata";
    private static final String MOST_DELAY = "MOST_DELAY";
    public static final String FORCE_SHOW_AD = "FORCE_SHOW_AD";

    private static final String MOST_END_DELAY = "MOST_END_DELAY";
    private static final String PROBABILITY_DELAY = "PROBABILITY_DELAY";
    private static final String PROBABILITY_END_DELAY = "PROBABILITY_END_DELAY";
    //远程控制AD 类型
    private static final String FB = "FB";
    private  static final String ADMOB = "ADMOB";
    private  static final String FNEWB = "FNEWB";
    private  static final String NATIVNEW = "NATIVNEW";
    private  static final String NATIVE = "NATIVE";
    private  static final String NATIVF = "NATIVF";
    private  static final String BLEND_FACEBOOK = "BLEND_FACEBOOK";
    private  static final String NATIVA = "NATIVA";
    private  static final String BAIDUNATI = "BAIDUNATI";
    private  static final String NATIVB = "NATIVB";
    private  static final String NATIVK = "NATIVK";
    private  static final String ADCOLO = "ADCOLO";
    private  static final String CHARTBOOST = "CHARTBOOST";
    private  static final String BANNERF = "BANNERF";
    private  static final String BANNERA = "BANNERA";
    private  static final String BANNERB = "BANNERB";
    //AD key
    public static final String REMOVE_ADS = "remove_ads";
    public static final String PAUSE_NATIVB = "PAUSE_NATIVB";
    public static final String PAUSE_FB  = "PAUSE_FB";
    public static final String CHARTBOOST_APP_ID  = "CHARTBOOST_APP_ID";
    public static final String CHARTBOOST_SIGNATURE  = "CHARTBOOST_SIGNATURE";
    //广告ID 对应的 BuildConfig 字段名
    public static final String BLEND_FACEBOOK_ONE_END_HOME_AD = "BLEND_FACEBOOK_ONE_END_HOME_AD";
    public static final String BLEND_FACEBOOK_ONE_HOME_AD = "BLEND_FACEBOOK_ONE_HOME_AD";
    public static final String BLEND_FACEBOOK_TWO_HOME_AD = "BLEND_FACEBOOK_TWO_HOME_AD";
    public static final String NATIVB_ONE_HOME_AD = "NATIVB_ONE_HOME_AD";
    public static final String NATIVB_END_ONE_HOME_AD = "NATIVB_END_ONE_HOME_AD";
    public static final String NATIVK_ONE_HOME_AD = "NATIVK_ONE_HOME_AD";
    public static final String NATIVK_END_ONE_HOME_AD = "NATIVK_END_ONE_HOME_AD";
    public static final String BANNERA_HOME_AD  = "BANNERA_HOME_AD";
    public static final String ADMOB_INTER_ONE_HOME  = "ADMOB_INTER_ONE_HOME";
    public static final String ADMOB_INTER_ONE_END  = "ADMOB_INTER_ONE_END";
    public static final String ADMOB_INTER_TWO_HOME  = "ADMOB_INTER_TWO_HOME";
    public static final String ADMOB_INTER_TWO_END  = "ADMOB_INTER_TWO_END";
    /**
     * Both AdColony ids are read through getConfigId and passed to AdColony.configure in onCreate;
     * the zone id also feeds the default AdColony entry in loadNative.
     */
    public static final String ADCOLONY_ZONE_ID = "ADCOLONY_ZONE_ID";
    public static final String ADCOLONY_APP_ID = "ADCOLONY_APP_ID";
    //Banner
    private boolean hasAnddView = false;
    private View needRemove;
    /**
     * Created once, in requestOnlineAdIds, and reused. resolution retunes it when a BLEND_FACEBOOK
     * entry carries its BuildConfig id, and loadNative(DATA) adds it to the start list.
     */
    public FbBlend fbBlend;
    /**
     * Built once in initBanner and shared by both initBannerData overloads, so every overlay gets
     * the same size and position.
     */
    WindowManager.LayoutParams params;
    public WindowManager mWindowManager;
    View view = null;
    private ImageView adIconView = null;
    private TextView adTitleView = null;
    private TextView adContentView = null;
    private TextView adActionView = null;

    /**
     * Cached purchase flag: while it is true, the show methods skip their "nothing shown" log
     * event.
     */
    private boolean purchaseState = false;
    private static final String SETTING_DAILY_THEME = "SETTING_DAILY_THEME";
    //设置主题后，展示间隔时间
    private long settingIntervalTime = 1000 * 60 * 2;
    /**
     * 0 means settingShowAD has never been called, and -1 means it has been called once but has
     * not shown an ad yet.
     */
    private long settingLastShowTime = 0L;


    private InterstitialAdManager(Context context){
        this.context = context;
        purchaseState = getPurchaseState();
    }
    /**
     * Double-checked creation: the first caller's context builds the instance, and later calls
     * ignore their argument.
     */
    public static InterstitialAdManager getInstance(Context context){
        if(mInterstitialAdManager == null ){
            synchronized(InterstitialAdManager.class) {
                if (mInterstitialAdManager == null) {
                    mInterstitialAdManager = new InterstitialAdManager(context);
                }
            }
        }
        return mInterstitialAdManager;
    }
    /**
     * Passes the text of the json.txt asset to DuAdNetwork.init. Any exception is printed and
     * dropped, so start-up carries on without that network.
     */
    public void init(){
        try {
            com.duapps.ad.base.DuAdNetwork.init(context,getConfigJSON(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears all three lists and seeds the end and banner lists, then starts the remote request.
     * The five end entries are added in descending priority (110 down to 70), so the list is
     * already ordered before any sort runs.
     */
    public void initAdFormHideSplash(){
        if (mInterstitialAds != null){
            mInterstitialAds.clear();
        }
        if (mEndInterstitialAds != null){
            mEndInterstitialAds.clear();
        }
        if (mBannerAds != null){
            mBannerAds.clear();
        }
        //<!-- Facebook -->
        FbBlend fb_blend = new FbBlend();
        // The init arguments follow the order resolution uses: id, a second value, priority,
        // timeout in ms, context, cache flag, probability, delay and maximum show count.
        fb_blend.init("YOUR_FB_PLACEMENT_ID_BLEND", null, 110, outTimeTwo, context, true, 7, 0, 0);
        mEndInterstitialAds.add(fb_blend);
        FbNativeInterstitial fb_Native  = new FbNativeInterstitial();
        fb_Native.init("YOUR_FB_PLACEMENT_ID_NATIVE",null, 100, outTimeTwo, context, true, 0, 0,0);
        mEndInterstitialAds.add(fb_Native);
        //        <!--Google -->
        AdmobInterstitial admob_interstitial = new AdmobInterstitial();
        admob_interstitial.init("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1", null, 90, outTimeTwo, context, true, 0, 0,0);
        mEndInterstitialAds.add(admob_interstitial);

        AdmobInterstitial admob_interstitial1 = new AdmobInterstitial();
        admob_interstitial1.init("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2", null, 80, outTimeTwo, context, true, 0, 0,0);
        mEndInterstitialAds.add(admob_interstitial1);

        //Baidu
        BaiduNativeInterstitial baidu_native = new BaiduNativeInterstitial();
        baidu_native.init("YOUR_BAIDU_PLACEMENT_ID",null, 70, outTimeTwo, context, true, 0, 0,0);
        mEndInterstitialAds.add(baidu_native);

        //Google Banner
        AdmobBanner admob_banner = new AdmobBanner();
        admob_banner.init("YOUR_ADMOB_BANNER_UNIT_ID_1", null, 5, outTimeTwo, context, true,  0, 0,0);
        mBannerAds.add(admob_banner);
        // The request is asynchronous: until it answers, the start list stays empty and showAd
        // finds nothing to show.
        requestOnlineAdIds();
    }

    /**
     * One try block covers all three steps, so a failure in initBanner also skips the Chartboost
     * and AdColony setup. getConfigId returns null for a missing BuildConfig field.
     */
    public void onCreate(Activity activity) {
        try {
            initBanner(activity);
            mChartboostInterstitial.init("Default", null, 1, outTimeTwo, activity.getApplicationContext(), true, 0, 0, 0);
            mChartboostInterstitial.onCreate(activity);
            AdColony.configure(activity, "", getConfigId(ADCOLONY_APP_ID), getConfigId(ADCOLONY_ZONE_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onStart, onResume, onPause and onStop each forward the activity to the matching Chartboost
     * static call.
     */
    public void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    public void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    public void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    public void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    /**
     * Only AdmobBanner entries are destroyed; other banner types are left as they are. The banner
     * overlay, when attached to the activity's window manager, is removed.
     */
    public void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
        // The overlay is detached before the banners are destroyed, and the flag is cleared so a
        // later hideBanner does not remove it a second time.
        if (hasAnddView) {
            mWindowManager.removeView(needRemove);
            hasAnddView = false;
        }

        if (mBannerAds != null) {
            for (BaseInterstitial banner : mBannerAds) {
                if (banner != null && banner instanceof AdmobBanner ) {
                    banner.destroy();
                }
            }
        }
    }

    /**
     * Returns Chartboost's answer; true means Chartboost handled the back press.
     */
    public boolean onBackPressed(Activity activity ) {
        return Chartboost.onBackPressed();

    }
    /**
     * 请求获取线上广告Id
     */
    private void requestOnlineAdIds(){
        // Made only on the first call, so a repeated request keeps the same object that resolution
        // and loadNative refer to.
        if (fbBlend == null){
            fbBlend = new FbBlend();
            fbBlend.init(getConfigId(BLEND_FACEBOOK_ONE_HOME_AD), null, 10, outTimeTwo, context, true, 10, 1000, 0);
        }
        // The country, language, app version and package name are sent as POST parameters so the
        // server can choose the ad ids.
        RequestParams params = new RequestParams();
        params.put("country", FDeviceInfos.getCountryCode());
        params.put("language",FDeviceInfos.getLangCode());
        params.put("appver", FDeviceInfos.getAppVer(context));
        params.put("appid", FDeviceInfos.getPackageName(context));
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        mAsyncHttpClient.post(NetUrlConstants.ONLINE_ADIDS_URL, params,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The "data" array fills the start list with the cache flag true, and "enddata"
                // fills the end list with it false. Banner entries from either array go to
                // mBannerAds.
                resolution(statusCode, headers, response,DATA, mInterstitialAds,true);
                resolution(statusCode, headers, response,ENDDATA, mEndInterstitialAds,false);
            }

            // A successful body that is not JSON reaches this overload, which fills nothing, so
            // the lists keep their earlier contents.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure both lists are rebuilt from the BuildConfig ids. The start list is
                // rebuilt first, so its banner default is in place.
                loadNative(DATA, true);
                loadNative(ENDDATA, false);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadNative(DATA, true);
                loadNative(ENDDATA, false);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

        });

    }

    /**
     * The Handler is bound to the calling thread's Looper, so this must be called on a thread that
     * has one. The attempt runs mostDelayTime ms later, and adPosition is not read.
     */
    public void showAd(final String adPosition){
        new Handler().postDelayed(new Runnable(){
            public void run() {
                // The list is read when the Runnable runs, so a response that arrives during the
                // delay changes which ads are tried.
                for (int i = 0; i < mInterstitialAds.size();i++){
                    boolean isOk = mInterstitialAds.get(i).show();
                    if (isOk){
                        if (mTestFirstShowNormalAd){
                            EventLogUtil.logEvent("启动App -- 显示的第一个广告类型:  " + mInterstitialAds.get(i).getmType());
                            mTestFirstShowNormalAd = false;
                        }
                        return;
                    }
                }
                // The failure event, with the current network state attached, is logged only when
                // no ad could be shown and ad removal has not been bought.
                if (!purchaseState){
                    boolean networkIsOk = isNetworkAvailable(context);
                    Map<String, String> params = new HashMap<>();
                    params.put("网络状态", "" + networkIsOk);
                    EventLogUtil.logEvent("facebook和google广告都未展示",params);
                }
            }
        }, mostDelayTime);
    }
    /**
     * Same walk as showAd, but over the end list and run at once rather than after a delay.
     */
    public void showEndAd(String adPosition){
        for (int i = 0;i < mEndInterstitialAds.size(); i++){
            boolean isOk = mEndInterstitialAds.get(i).show();
            if (isOk ){
                return;
            }
        }
        if (!purchaseState){
            boolean networkIsOk = isNetworkAvailable(context);
            Map<String, String> params = new HashMap<>();
            params.put("网络状态", "" + networkIsOk);
            EventLogUtil.logEvent("facebook和google广告都未展示",params);
        }
    }

    /**
     * Returns true at the first end-list ad that shows. Otherwise it returns false, including when
     * the list is empty.
     */
    public boolean showInterstitialAdForWatch(String adPosition){
        boolean isOk = false;
        for (int i = 0;i < mEndInterstitialAds.size(); i++){
            isOk = mEndInterstitialAds.get(i).show();
            if (isOk ){
                EventLogUtil.logEvent("广告 -- watchRewardAd位置，interstitial显示一次");
                return true;
            }
        }
       return isOk;
    }

    /**
     * True as soon as any FbNativeInterstitial or AdmobInterstitial in the start list reports
     * ready. result is never changed, so every other case returns false.
     */
    public boolean hasSpecialAd(){
        boolean result = false;
        for (final BaseInterstitial baseInterstitial : mInterstitialAds){
            if (baseInterstitial instanceof FbNativeInterstitial) {
                boolean isOk = baseInterstitial.isAdReady();
                if (isOk){
                    return true;
                }

            }
            if (baseInterstitial instanceof AdmobInterstitial){
                boolean isOk = baseInterstitial.isAdReady();
                if (isOk){
                    return true;
                }
            }
        }

        return result;
    }
    /**
     * Makes two passes over the start list. Every FbNativeInterstitial is tried before any
     * AdmobInterstitial, whatever their priorities; within each pass list order holds.
     */
    public boolean showSpecialAd(){
        boolean result = false;
        for (final BaseInterstitial baseInterstitial : mInterstitialAds){
            if (baseInterstitial instanceof FbNativeInterstitial) {
                boolean isOk = baseInterstitial.isAdReady();
                if (isOk){
                    boolean isShowAd = baseInterstitial.show();
                    if (isShowAd){
                        return true;
                    }
                }
            }

        }
        for (final BaseInterstitial baseInterstitial : mInterstitialAds) {
            if (baseInterstitial instanceof AdmobInterstitial) {
                boolean isOk = baseInterstitial.isAdReady();
                if (isOk && baseInterstitial.show()) {
                    EventLogUtil.logEvent("广告 -- google广告延迟位置展示");
                    return true;
                }
            }
        }
        EventLogUtil.logEvent("广告 -- 延迟位置无广告展示");
        return result;
    }
    /**
     * Only FbNativeInterstitial entries count here; other end-list sources are ignored.
     */
    public boolean hasSpecialAdEnd(){
        boolean result = false;
        for (BaseInterstitial baseInterstitial : mEndInterstitialAds){
            if (baseInterstitial instanceof FbNativeInterstitial) {
                if (baseInterstitial.isAdReady()){
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Shows the first ready FbNativeInterstitial in the end list; every other type is skipped.
     */
    public boolean showSpecialAdEnd(){
        boolean result = false;
        for (BaseInterstitial baseInterstitial : mEndInterstitialAds){
            if (baseInterstitial instanceof FbNativeInterstitial) {
                boolean isOk = baseInterstitial.isAdReady();
                if (isOk && baseInterstitial.show()){
                    return true;
                }
            }
        }
        return result;
    }
    /**
     * Returns a whole number from min to max inclusive. For rand(1, 10), a random value in [0, 1)
     * times 10, plus 1, lies in [1, 11), and flooring that gives 1 to 10.
     */
    private int rand(int min, int max) {
        final double random = Math.random();
        return (int) Math.floor(random * (max - min + 1) + min);
    }
    /**
     * The sort is in place and stable, so entries with equal priority keep their insertion order.
     * For example, priorities 7, 8, 5, 9, 4 become 9, 8, 7, 5, 4.
     */
    public void sortColletion(ArrayList<BaseInterstitial> baseInterstitials){
        // 按优先级从高到低排序
        Collections.sort(baseInterstitials, new Comparator<BaseInterstitial>() {
            @Override
            public int compare(BaseInterstitial lhs, BaseInterstitial rhs) {
                return -(lhs.getPriority() - rhs.getPriority());
            }
        });
    }

    /**
     * Rebuilds one list from the BuildConfig ids. DATA also clears mBannerAds and rebuilds it with
     * a single AdmobBanner; ENDDATA leaves the banners alone.
     */
    private void loadNative(String flag, boolean isCache){
        if (DATA.equals(flag)){
            mInterstitialAds.clear();
            mBannerAds.clear();
            //ADMOB
            AdmobInterstitial admob_interstitial = new AdmobInterstitial();
            admob_interstitial.init(getConfigId(ADMOB_INTER_ONE_HOME), null, 7, outTimeTwo, context, isCache, 0, 0,0);
            mInterstitialAds.add(admob_interstitial);
            AdmobInterstitial admob_interstitial_two = new AdmobInterstitial();
            admob_interstitial_two.init(getConfigId(ADMOB_INTER_TWO_HOME),null, 8, outTimeTwo, context, isCache, 0, 0,0);
            mInterstitialAds.add(admob_interstitial_two);
            //Baidu
            BaiduNativeInterstitial baidu_native = new BaiduNativeInterstitial();
            baidu_native.init(getConfigId(NATIVB_ONE_HOME_AD), "", 5, outTimeTwo, context, isCache, 0, 0,0);
            mInterstitialAds.add(baidu_native);

            //Facebook

            FbNativeInterstitial fb_blend_two = new FbNativeInterstitial();
            fb_blend_two.init(getConfigId(BLEND_FACEBOOK_TWO_HOME_AD), null, 9, outTimeTwo, context, isCache, 10, 1000,0);
            mInterstitialAds.add(fb_blend_two);

            //Kika
            KiKaNativeInterstitial kika_native = new KiKaNativeInterstitial();
            kika_native.init(getConfigId(NATIVK_ONE_HOME_AD), null, 4, outTimeTwo, context, isCache, 10, 1000,0);
            mInterstitialAds.add(kika_native);

            // fbBlend is not null here, because loadNative is only reached from requestOnlineAdIds
            // callbacks, which run after it is created.
            mInterstitialAds.add(fbBlend);
            //chartboost
            mInterstitialAds.add(mChartboostInterstitial);
            // With fbBlend still at its first priority of 10, the order becomes fbBlend 10,
            // Facebook native 9, second Admob 8, first Admob 7, Baidu 5, Kika 4 and Chartboost 1.
            sortColletion(mInterstitialAds);

            //Default AdmobBanner
            AdmobBanner admob_banner = new AdmobBanner();
            admob_banner.init(getConfigId(BANNERA_HOME_AD), null, 5, outTimeTwo, context, isCache,  0, 0,0);
            mBannerAds.add(admob_banner);
            sortColletion(mBannerAds);

        }else if (ENDDATA.equals(flag)){
            mEndInterstitialAds.clear();
            //ADMOB
            AdmobInterstitial admob_interstitial = new AdmobInterstitial();
            admob_interstitial.init(getConfigId(ADMOB_INTER_ONE_END), null, 5, outTimeTwo, context, isCache, 0, 0,0);
            mEndInterstitialAds.add(admob_interstitial);
            AdmobInterstitial admob_interstitial_two = new AdmobInterstitial();
            admob_interstitial_two.init(getConfigId(ADMOB_INTER_TWO_END), null, 4, outTimeTwo, context, isCache, 0, 0,0);
            mEndInterstitialAds.add(admob_interstitial_two);
            //ADCOLONY
            AdcolonyInterstitial adcolony_interstitial = new AdcolonyInterstitial();
            adcolony_interstitial.init(getConfigId(ADCOLONY_ZONE_ID), null, 1, outTimeOne, context, isCache, 0, 0,0);
            mEndInterstitialAds.add(adcolony_interstitial);

            //Baidu
            BaiduNativeInterstitial baidu_native = new BaiduNativeInterstitial();
            baidu_native.init(getConfigId(NATIVB_END_ONE_HOME_AD), "", 3, outTimeTwo, context, isCache, 0, 0,0);
            mEndInterstitialAds.add(baidu_native);

            //Facebook
            FbBlend fb_blend = new FbBlend();
            fb_blend.init(getConfigId(BLEND_FACEBOOK_ONE_END_HOME_AD), null, 7, outTimeTwo, context, isCache, 10, 1000,0);
            mEndInterstitialAds.add(fb_blend);

            //Kika
            KiKaNativeInterstitial kika_native = new KiKaNativeInterstitial();
            kika_native.init(getConfigId(NATIVK_END_ONE_HOME_AD), null, 2, outTimeTwo, context, isCache, 10, 1000,0);
            mEndInterstitialAds.add(kika_native);

            // The result is Facebook blend 7, first Admob 5, second Admob 4, Baidu 3, Kika 2 and
            // AdColony 1.
            sortColletion(mEndInterstitialAds);
        }
    }

    /**
     * Returns true only when a ConnectivityManager exists and its active network is both connected
     * and in the CONNECTED state; every other case returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Appends the parsed entries to collection without clearing it. A status other than 200, a
     * null body, or a missing or empty array falls back to loadNative. An exception stops the
     * loop, keeps the entries already added and skips both sorts.
     */
    private void resolution(int statusCode, Header[] headers, JSONObject response, String flag, ArrayList collection, boolean isCache){
        if (statusCode == 200 && response != null) {
            try {
                JSONArray resArray  = com.brinedor.fotoableadmanager.jsonparse.JSONUtils.getJSONArray(response, flag, null);
                if (resArray != null && resArray.length() > 0) {

                    for (int i = 0; i < resArray.length(); i++) {

                        JSONObject jsonObject = com.brinedor.fotoableadmanager.jsonparse.JSONUtils.getJsonArrayItem(resArray, i);
                        String key = com.brinedor.fotoableadmanager.jsonparse.JSONUtils.getString(jsonObject,"key", "");
                        String adId = com.brinedor.fotoableadmanager.jsonparse.JSONUtils.getString(jsonObject,"value", "");

                        // A missing priority reads as -1, and a missing probability, delay or
                        // count reads as 0.
                        int priority =  com.brinedor.fotoableadmanager.jsonparse.JSONUtils.getInt(jsonObject,"priority", -1);
                        int outTime =  com.brinedor.fotoableadmanager.jsonparse.JSONUtils.getInt(jsonObject,"time", -1);
                        // The time is sent in minutes: 120 becomes 7200000 ms. A missing time (-1)
                        // becomes -60000.
                        outTime = outTime * 60 * 1000;
                        int mProbability =  com.brinedor.fotoableadmanager.jsonparse.JSONUtils.getInt(jsonObject,"probability", 0);
                        int mDelayTime =   com.brinedor.fotoableadmanager.jsonparse.JSONUtils.getInt(jsonObject,"delay", 0);
                        int maxShowCount = com.brinedor.fotoableadmanager.jsonparse.JSONUtils.getInt(jsonObject,"count", 0);

                        if (DATA.equals(flag)){
                            if ((key != null) && key.equals(MOST_DELAY)){
                                if (!TextUtils.isEmpty(adId)){
                                    // A non-numeric value makes Integer.valueOf throw. The outer
                                    // catch then ends the whole parse, so later entries are lost.
                                    mostDelayTime = Integer.valueOf(adId).intValue();
                                }
                            }
                            if ((key != null) && key.equals(SETTING_DAILY_THEME)){
                                if (!TextUtils.isEmpty(adId)){
                                    int time = Integer.valueOf(adId);
                                    // Seconds to milliseconds: "180" gives 180000.
                                    settingIntervalTime = time * 1000;
                                }
                            }
                            if ((key != null) && key.equals(FORCE_SHOW_AD)){
                                // Only the exact string "true" turns forcing on; any other value
                                // leaves the flag unchanged.
                                if (!TextUtils.isEmpty(adId) && "true".equals(adId)){
                                    forceShowAd = true;
                                }
                            }
                        }
                        if (ENDDATA.equals(flag)){
                            if ((key != null) && key.equals(MOST_END_DELAY)){
                                if (!TextUtils.isEmpty(adId)){
                                    mostDelayTimeEnd = Integer.valueOf(adId).intValue();
                                }
                            }
                            if ((key != null) && key.equals(PROBABILITY_END_DELAY)){
                                if (!TextUtils.isEmpty(adId)){
                                    mDelayTimeEnd = Integer.valueOf(adId).intValue();
                                }
                                if (priority != -1){
                                    mProbabilityEnd = priority;
                                }
                            }
                        }

                        // Each check below runs for every entry, so one key can create more than
                        // one source. For example, a key containing both ADMOB and BANNERA adds an
                        // AdmobInterstitial and an AdmobBanner.
                        if (!TextUtils.isEmpty(key) && key.contains(ADMOB)) {
                            AdmobInterstitial admob_interstitial = new AdmobInterstitial();
                            admob_interstitial.init(adId, null, priority, outTime, context, isCache, mProbability, mDelayTime,maxShowCount);
                            collection.add(admob_interstitial);
                        }

                        if (!TextUtils.isEmpty(key) && key.contains(BLEND_FACEBOOK)){
                            // An entry whose value matches the BuildConfig id of the shared
                            // fbBlend only retunes that object and does not add it to collection.
                            // Any other id gets a new FbBlend.
                            if (getConfigId(BLEND_FACEBOOK_ONE_HOME_AD).equals(adId)){
                                fbBlend.setPriority(priority);
                                fbBlend.setmProbability(mProbability);
                                fbBlend.setmDelayTime(mDelayTime);
                                fbBlend.setMaxShowCount(maxShowCount);
                            }else {
                                FbBlend fb_blend = new FbBlend();
                                fb_blend.init(adId, null, priority, outTime, context, isCache, mProbability, mDelayTime,maxShowCount);
                                collection.add(fb_blend);

                            }
                        }
                        if (!TextUtils.isEmpty(key) && key.contains(FNEWB)) {
                            FbInterstitial fb_interstitial = new FbInterstitial();
                            fb_interstitial.init(adId, null, priority, outTime, context, isCache, mProbability, mDelayTime,maxShowCount);
                            collection.add(fb_interstitial);
                        }
                        if (!TextUtils.isEmpty(key) && key.contains(NATIVNEW)) {
                            FbNativeInterstitial fb_native = new FbNativeInterstitial();
                            fb_native.init(adId,null, priority, outTime, context, isCache, mProbability, mDelayTime,maxShowCount);
                            collection.add(fb_native);
                        }
                        if (!TextUtils.isEmpty(key) && key.contains(NATIVA)) {
                            AdmobNativeInterstitial admob_native = new AdmobNativeInterstitial();
                            admob_native.init(adId,null, priority, outTime, context, isCache, mProbability, mDelayTime,maxShowCount);
                            collection.add(admob_native);
                        }
                        // Keys containing BAIDUNATI and keys containing NATIVB both produce a
                        // BaiduNativeInterstitial.
                        if (!TextUtils.isEmpty(key) && key.contains(BAIDUNATI)) {
                            BaiduNativeInterstitial baidu_native = new BaiduNativeInterstitial();
                            baidu_native.init(adId,null, priority, outTime, context, isCache, mProbability, mDelayTime,maxShowCount);
                            collection.add(baidu_native);
                        }
                        if (!TextUtils.isEmpty(key) && key.contains(NATIVB)) {
                            BaiduNativeInterstitial baidu_native = new BaiduNativeInterstitial();
                            baidu_native.init(adId,null, priority, outTime, context, isCache, mProbability, mDelayTime,maxShowCount);
                            collection.add(baidu_native);
                        }
                        if (!TextUtils.isEmpty(key) && key.contains(NATIVK)) {
                            KiKaNativeInterstitial kika_native = new KiKaNativeInterstitial();
                            kika_native.init(adId,null, priority, outTime, context, isCache, mProbability, mDelayTime,maxShowCount);
                            collection.add(kika_native);
                        }
                        if (!TextUtils.isEmpty(key) && key.contains(ADCOLO)) {
                            AdcolonyInterstitial adcolony_interstitial = new AdcolonyInterstitial();
                            adcolony_interstitial.init(adId, null, priority, outTime, context, isCache, mProbability, mDelayTime,maxShowCount);
                            collection.add(adcolony_interstitial);
                        }
                        // Chartboost entries only adjust the shared instance's priority, timeout
                        // and show count. The probability and delay are not applied, and nothing
                        // is added to collection.
                        if (!TextUtils.isEmpty(key) && key.contains(CHARTBOOST)) {
                            mChartboostInterstitial.setPriority(priority);
                            mChartboostInterstitial.setOutTime(outTime);
                            mChartboostInterstitial.setMaxShowCount(maxShowCount);
                        }
                        //Banner
                        if (!TextUtils.isEmpty(key) && key.contains(BANNERF)){
                            FbBanner fb_banner = new FbBanner();
                            fb_banner.init(adId, null, priority, outTime, context, isCache, mProbability, mDelayTime,maxShowCount);
                            mBannerAds.add(fb_banner);
                        }
                        if (!TextUtils.isEmpty(key) && key.contains(BANNERA)){
                            AdmobBanner admob_banner = new AdmobBanner();
                            admob_banner.init(adId, null, priority, outTime, context, isCache,  mProbability, mDelayTime,maxShowCount);
                            mBannerAds.add(admob_banner);
                        }
                        //END BANNER
                    }
                    // Sorting happens once, after the loop. The banner list is sorted on both
                    // calls because either array may have added to it.
                    sortColletion(collection);
                    sortColletion(mBannerAds);
                }else {
                    loadNative(flag, isCache);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadNative(flag, isCache);
        }
    }

    /**
     * Reads the json.txt asset in 4096-byte chunks. On an IOException it logs and returns what was
     * read so far, and the bytes are decoded with the platform default charset.
     */
    private String getConfigJSON(Context context){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        BufferedInputStream  in = null;
        try{
            in = new BufferedInputStream(context.getAssets().open("json.txt"));
            int len = 0;
            byte [] tmp = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(tmp)) > 0){
                outputStream.write(tmp, 0, len);
            }
        } catch (IOException e){
            Log.e("", "IOException :" + e.getMessage());
        }finally {
            closeQuietly(in);
        }

        return outputStream.toString();
    }
    /**
     * Errors from close are ignored so that cleanup in a finally block cannot throw.
     */
    private void closeQuietly(Closeable inputStream){
        if (inputStream != null){
            try {
                inputStream.close();
            }catch (IOException e){

            }
        }
    }

    public FotoNativeInfo getFotoNativeInfo(String key){
        if (FotoNativeInfosMap != null && key != null){
            return FotoNativeInfosMap.get(key);
        }
        return null;
    }
    /**
     * The previous object under the key is unregistered and destroyed before being replaced.
     * Passing the object already stored there destroys that same object before storing it again.
     */
    public void setFotoNativeInfo(String key ,FotoNativeInfo fBAdInfo){
        FotoNativeInfo item = FotoNativeInfosMap.get(key);
        if (item != null){
            item.unregisterView();
            item.destoryAd();
        }
        FotoNativeInfosMap.put(key,fBAdInfo);
    }

    public NativeContentAd getNativeContentAd(String key){
        if (NativeContentAdsMap != null && key != null){
            return NativeContentAdsMap.get(key);
        }
        return null;
    }
    /**
     * Destroys the NativeContentAd already stored under the key, if any, before putting the new
     * one in.
     */
    public void setNativeContentAd(String key ,NativeContentAd nativeContentAd){
        NativeContentAd item = NativeContentAdsMap.get(key);
        if (item != null){
            item.destroy();
        }
        NativeContentAdsMap.put(key,nativeContentAd);
    }

    //Banner
    public void initBanner(Context context){
        mWindowManager = (WindowManager)context.getSystemService(
                Context.WINDOW_SERVICE);
        int heigh = CommUtil.dip2px(context,50);

        params = new WindowManager.LayoutParams();
        params.height = heigh;
        params.width = CommUtil.getScreenWidth(context);
        params.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        view = LayoutInflater.from(context).inflate(R.layout.banner, null);
        adIconView = (ImageView) view.findViewById(R.id.home_fm_ad_icon);
        adTitleView = (TextView) view.findViewById(R.id.home_fm_ad_title);
        adContentView = (TextView) view.findViewById(R.id.home_fm_ad_content);
        adActionView = (TextView) view.findViewById(R.id.home_fm_ad_action);
    }
    /**
     * Fills the cached banner view from the banner's curAdInfo and attaches it; when curAdInfo is
     * null nothing changes. The info is unregistered first so that it is bound only to this view.
     */
    public void initBannerData(BaseInterstitial banner){
        FotoNativeInfo adInfo = banner.curAdInfo;
        if(adInfo !=null){
            adInfo.unregisterView();
            adInfo.registerViewForInteraction(view);
            adTitleView.setText(adInfo.title);
            adContentView.setText(adInfo.detail);
            adActionView.setText(adInfo.action);
            ImageLoader.getInstance().displayImage(adInfo.iconUrl, adIconView,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .showImageOnFail(R.drawable.default_ad_image)
                            .resetViewBeforeLoading(false)
                            .showImageOnLoading(R.drawable.default_ad_image).build());
            // The old overlay is removed before adding, which keeps one overlay attached. It also
            // lets the same cached view be added again, since adding a view that is already
            // attached throws.
            if (hasAnddView){
                mWindowManager.removeView(needRemove);
            }
            needRemove = view;
            mWindowManager.addView(view, params);
            hasAnddView = true;
        }
    }
    /**
     * Same replace-then-add steps as the other overload, but attaches a ready AdView instead of
     * the cached native layout.
     */
    public void initBannerData(AdView mAdView){
        if (hasAnddView){
            mWindowManager.removeView(needRemove);
        }
        needRemove = mAdView;
        mWindowManager.addView(mAdView, params);
        hasAnddView = true;
    }

    /**
     * Stops at the first banner whose show() returns true.
     */
    public void showBanner(){
        for (int i = 0;i < mBannerAds.size(); i++){
            boolean isOk = mBannerAds.get(i).show();
            if (isOk ){
                break;
            }
        }
    }
    /**
     * Detaches the overlay, then reloads every banner whose mIsReady is false, so that a later
     * showBanner has something to display. Exceptions are printed and dropped.
     */
    public void hideBanner(){
        try {
            if (hasAnddView){
                mWindowManager.removeView(needRemove);
                hasAnddView = false;
            }
            for (int i = 0;i < mBannerAds.size(); i++){
                if (mBannerAds.get(i) != null && (!mBannerAds.get(i).mIsReady)){
                    mBannerAds.get(i).reload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Current wall-clock time in milliseconds since the epoch.
     */
    long getNowTime(){
        return  new Date().getTime();
    }

    /**
     * Reads the REMOVE_ADS purchase state again and refreshes the cached purchaseState field as
     * well.
     */
    public boolean getPurchaseState(){
        purchaseState =  AppPayState.getPayIdState(context,REMOVE_ADS);
        return purchaseState;
    }
    /**
     * Shows the restart dialog at most once per purchase flag, because the flag is cleared right
     * after showing.
     */
    public void showRestartDialogIfPurchaseButUninstall(Activity activity){
        if (appPayHelpr != null && appPayHelpr.unInstallHasPurchase){
            appPayHelpr.showRestartDialog(activity);
            appPayHelpr.unInstallHasPurchase = false;
        }
    }
    /**
     * The first call only arms the timer. The second call always shows, because now minus -1
     * exceeds any interval. After that, with the default 120000, a call 60 s after the last show
     * is skipped and one 120 s after it shows.
     */
    public void settingShowAD (){
        if (settingLastShowTime == 0){
            settingLastShowTime = -1L;
            return;
        }
        if ( getNowTime() - settingLastShowTime >= settingIntervalTime){
            showAd("");
            settingLastShowTime = getNowTime();
            EventLogUtil.logEvent("广告 -- 设置每日主题显示一次广告");
        }
    }

    /**
     * Reads a public static field of BuildConfig by name through reflection. A missing field or a
     * null value makes this throw inside the try, so the method returns null.
     */
    public String getConfigId(String key){
        String id = null;
        try {
            id = BuildConfig.class.getField(key).get(null).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  id;
    }

    /**
     * Calls load on every end-list entry so they can be fetched before showEndAd runs; an empty
     * list does nothing.
     */
    public void previewLoadEndAd(){
        if (mEndInterstitialAds != null && mEndInterstitialAds.size() > 0 ){
            for (BaseInterstitial interstitial : mEndInterstitialAds){
                interstitial.load();
            }
        }

    }
    public void loadAmobBanner(){
        AdmobBanner admob_banner = new AdmobBanner();
        admob_banner.init("YOUR_ADMOB_BANNER_UNIT_ID_2", null, 5, outTimeTwo, context, true,  0, 0,0);
    }

}
