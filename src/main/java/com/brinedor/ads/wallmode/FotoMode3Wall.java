/*
 * Builds a swipeable wall of up to two native ads: one requested as a Facebook ad and one as a
 * BAIDU ad through FotoNativeAd. loadAd reads the ids from JSON, and startRequest fires one
 * request per non-empty id, counting pending requests in totalRquest. Each loaded FotoNativeInfo
 * goes through loadData, which wraps it in a view chosen by mStyle, and then through loadView,
 * which fills firstTempView or secondTempView. pageviewReload then rebuilds the ViewPager and
 * notifies the listener. Interaction tracking is bound per page in registerContainer, and
 * destroyAdWall drops the listener and releases both ads.
 */
package com.brinedor.ads.wallmode;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinedor.ads.DuAdNativeView;
import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.ViewPageIndicator;
import com.brinedor.ads.fbnativeadsubview;
import com.brinedor.ads.wallview.FotoWallChargeView;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.customad.NativeBaseView;
import com.brinedor.customad.StaticFlurryEvent;

import org.json.JSONObject;

public class FotoMode3Wall extends FrameLayout {

    final static private String TAG = "FotoMode3WallNew";

    /**
     * Read by loadData when an ad arrives, so setNativeStyle must be called before loading.
     * DU_STYLE uses DuAdNativeView, CHARGE_STYLR uses FotoWallChargeView, and NORMAL_STYLE and
     * FB_STYLE both fall through to fbnativeadsubview.
     */
    public enum NativeStyle{
        NORMAL_STYLE ,
        FB_STYLE,
        DU_STYLE,
        CHARGE_STYLR;
    }

    private static final String WALL_ADMOB_VIEW_TAG = "walladmobviewtag";
    /**
     * WALL_VIEW_TAG marks the inner ad view so reloadContainer can find it with findViewWithTag.
     * The FB and DU tags mark the page wrapper so registerContainer knows which FotoNativeInfo to
     * bind.
     */
    private static final String WALL_VIEW_TAG = "wallviewtag";
    private static final String WALL_FB_VIEW_TAG = "wallfbviewtag";
    private static final String WALL_DU_VIEW_TAG = "wallduviewtag";

    /**
     * These keys are shared by getAdJsonString and loadAd. They are public, static and not final,
     * so reassigning one changes both the writer and the reader.
     */
    public static String KFBIDTAG 	   = "fbId";
    public static String KDUIDTAG 	   = "duId";
    public static String KADMOBIDTAG   = "admobId";

    public NativeStyle mStyle  = NativeStyle.FB_STYLE;

    /**
     * Returns null if building the JSON throws. For example, ("a", "b", "c") yields an object
     * holding fbId "a", duId "b" and admobId "c".
     */
    public static String getAdJsonString(String fbId , String duId  , String admobId){
        String json = null;
        try {
            JSONObject config = new JSONObject();
            config.put(KFBIDTAG,fbId);
            config.put(KDUIDTAG,duId);
            config.put(KADMOBIDTAG , admobId);
            json = config.toString();
        }catch (Throwable e) {
        }
        return json;
    }

    /**
     * isNewStyle is set by reloadView, and isNewStyleInSavePage is rewritten by every
     * reloadContainer call.
     */
    public boolean isNewStyle = false;
    public boolean isNewStyleInSavePage = false;

    ViewPager viewPager;

    /**
     * The pager shows the containers, while the temp views are built as ads arrive. pageviewReload
     * copies the temp views into the containers, putting a Facebook page first.
     */
    FrameLayout firstContainer = null;
    FrameLayout secondContainer = null;

    FrameLayout firstTempView = null;
    FrameLayout secondTempView = null;

    ViewPageIndicator pageIndicator = null;
    FotoNativeBaseWallLisenter lisenter;

    /**
     * Counts requests that have neither loaded nor failed. It starts at 2 and drops once for each
     * source with no id and once for each failure. When it reaches zero, adFailed is reported.
     */
    int totalRquest = 2;

    public void setNativeStyle(NativeStyle style){
        mStyle = style;
    }

    public void scallToIndex(int index){

    }

    /**
     * Wraps its content so that reloadContainer can later overwrite these params with the ad
     * view's size.
     */
    public FotoMode3Wall(Context context) {
        super(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
    }

    /**
     * Null or empty names are ignored, so events keep the TAG name unless a real name is given.
     * The name is used for every fill-rate event logged here.
     */
    public void setFabricEvent(String name){
        if(name != null && name.length()>0){
            fabricEvent = name;
        }
    }

    /**
     * Logs at error level under its own tag, not under TAG.
     */
    private static void Log(String log){
        android.util.Log.e("FotoMode3Wall", log);
    }
    private String fabricEvent  = TAG;

    /**
     * The listener is stored before parsing, so later callbacks reach it. A malformed config is
     * caught and printed, and no listener callback follows.
     */
    public void loadAd(Context context , FotoNativeBaseWallLisenter outlisener , String jsonConfigString ,  boolean showLayout ){

        try {
            lisenter = outlisener;
            JSONObject config = new JSONObject(jsonConfigString);
            // getAdJsonString leaves out the key of a null id, so a missing key reads as "" and
            // counts as a source with no id.
            String fbId = config.optString(KFBIDTAG);
            String duId = config.optString(KDUIDTAG);
            String admobId  = config.optString(KADMOBIDTAG);
            startRequest(context , fbId ,duId , admobId);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }



    /**
     * Resets per-load state before any request starts. The containers and the pager from an
     * earlier load stay on screen until a new ad arrives. Example: fbAdId "x" and duAdid "" leave
     * the counter at 1. Two empty ids drop it to 0, so adFailed fires at once.
     */
    private void startRequest(Context context , String fbAdId , String duAdid , String admobAdid){
        try {
            firstTempView = null;
            secondTempView = null;
            totalRquest = 2;
            hasData = false;
            StaticFlurryEvent.logFabricEvent(fabricEvent , "adfillRate" , "startRequest");
            StaticFlurryEvent.logFabricEvent(fabricEvent , "filladData" , "startRequest");

            if(fbAdId!=null && fbAdId.length()>0){
                requestFBAd(context,fbAdId);
            }else {
                totalRquest --;
            }
            if(duAdid!=null && duAdid.length()>0) {
                requestDUAd(context,duAdid);
            } else {
                totalRquest--;
            }
            if(totalRquest == 0){
                if(lisenter!=null) lisenter.adFailed();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }



    /**
     * The latest loaded ad of each source. registerContainer binds these to the visible page, and
     * destroyAdWall releases them.
     */
    private FotoNativeInfo curFbInfo ;
    private FotoNativeInfo curDuInfo;


    /**
     * A new FotoNativeAd is made for each request. Every failure, from either source, goes through
     * the shared loadFailed counter. Clicks are not handled here.
     */
    private void requestFBAd(Context context ,String adid)  {
        try {
            FotoNativeAd fbNativeAd=  new FotoNativeAd(context);
            fbNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
                @Override
                public void onLoaded(FotoNativeInfo ad, FotoNativeAd.NativeType adtype) {
                    // The ad it replaces is released, and so is one that arrives after destroyAdWall.
                    if (curFbInfo != null && curFbInfo != ad) { curFbInfo.unregisterView(); curFbInfo.destoryAd(); }
                    curFbInfo = ad;
                    if (lisenter == null) { destroyAdWall(); return; }
                    loadData(curFbInfo  , WALL_FB_VIEW_TAG);
                }
                @Override
                public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {
                    loadFailed();
                }
                @Override
                public void onClicked(FotoNativeAd.NativeType adtype) {
                }
            });
            fbNativeAd.loadAd(adid, FotoNativeAd.NativeType.FACEBOOK);
            Log.i(TAG, "requestFBAd: ");
        }catch (Throwable ex){
            Log.e(TAG, ex.toString());
        }
    }

    private void requestDUAd(Context context ,  String adid){

        try {
            FotoNativeAd duNativeAd=  new FotoNativeAd(context);
            duNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
                @Override
                public void onLoaded(FotoNativeInfo ad, FotoNativeAd.NativeType adtype) {
                    // The ad it replaces is released, and so is one that arrives after destroyAdWall.
                    if (curDuInfo != null && curDuInfo != ad) { curDuInfo.unregisterView(); curDuInfo.destoryAd(); }
                    curDuInfo = ad;
                    if (lisenter == null) { destroyAdWall(); return; }
                    loadData(curDuInfo , WALL_DU_VIEW_TAG);
                }

                @Override
                public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {
                    loadFailed();
                }

                @Override
                public void onClicked(FotoNativeAd.NativeType adtype) {

                }
            });
            // The BAIDU-type ad is shown under WALL_DU_VIEW_TAG.
            duNativeAd.loadAd(adid, FotoNativeAd.NativeType.BAIDU);
        }catch (Throwable ex){
            try {
                ex.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only failures decrement the counter here, and loads do not. With both sources requested, one
     * load plus one failure leaves it at 1 with no callback. Two failures reach 0 and call
     * adFailed. Because of the <= test, any further failure, such as a view error in loadData or
     * loadView, calls adFailed again.
     */
    private void loadFailed(){

        totalRquest--;
        if(totalRquest<=0){
            if(lisenter!=null){
                lisenter.adFailed();
            }
        }
    }


    /**
     * Traces of the accept rule: DU then FB accepts both, and FB then DU accepts only the FB ad.
     * DU followed by another DU keeps only the first. Data that is not a FotoNativeInfo is dropped
     * without a callback. Any exception counts as a failure through loadFailed.
     */
    private void loadData(Object data ,String tag) {

        try {
            if(lisenter!=null && getContext()!=null) {
                // Use the ad if no page exists yet, or if it is a Facebook ad and no Facebook page is shown yet
                if(firstTempView==null || (!((String)firstTempView.getTag()).equalsIgnoreCase(WALL_FB_VIEW_TAG) && tag.equalsIgnoreCase(WALL_FB_VIEW_TAG) && (secondTempView==null || !((String)secondTempView.getTag()).equalsIgnoreCase(WALL_FB_VIEW_TAG)))) {
                    Log("data use : " + tag);
                    // Each branch builds a fresh view and fills it from the ad. It tags that view
                    // WALL_VIEW_TAG so that reloadContainer can resize it later.
                    if (data instanceof FotoNativeInfo){
                        if (mStyle == NativeStyle.DU_STYLE){
                            DuAdNativeView naview = new DuAdNativeView(getContext());
                            naview.loadNativeView((FotoNativeInfo) data);
                            if (naview.getParent() != null)
                                ((ViewGroup) naview.getParent()).removeView(naview);
                            naview.setTag(WALL_VIEW_TAG);
                            loadView(naview,tag);
                        }else if (mStyle == NativeStyle.CHARGE_STYLR){
                            FotoWallChargeView naview = new FotoWallChargeView(getContext());
                            naview.loadNativeView((FotoNativeInfo) data);
                            if (naview.getParent() != null)
                                ((ViewGroup) naview.getParent()).removeView(naview);
                            naview.setTag(WALL_VIEW_TAG);
                            loadView(naview,tag);
                        }else{
                            fbnativeadsubview naview = new fbnativeadsubview(getContext());
                            naview.loadNativeView((FotoNativeInfo) data);
                            if (naview.getParent() != null)
                                ((ViewGroup) naview.getParent()).removeView(naview);
                            naview.setTag(WALL_VIEW_TAG);
                            loadView(naview , tag);
                        }

                    }

                }
            }else{
                Log("lisener is null");
            }

        }catch (Throwable e){
            e.printStackTrace();
            loadFailed();
        }
    }

    /**
     * Makes the "hasData" fill-rate event fire once per startRequest, while "filladData" is logged
     * for every accepted ad along with its source tag.
     */
    private boolean hasData = false;
    private  void loadView(View view , String tag) {

        try {
            if(lisenter!=null){

                if(!hasData) {
                    hasData  = true;
                    StaticFlurryEvent.logFabricEvent(fabricEvent , "adfillRate" , "hasData");
                }
                StaticFlurryEvent.logFabricEvent(fabricEvent  , "filladData" , tag);

                // The first accepted ad always goes to firstTempView. A Facebook ad arriving while
                // page one holds a non-Facebook ad goes to secondTempView, and pageviewReload
                // later swaps the two. adLoaded fires after each accepted ad, so a DU-then-FB load
                // notifies the listener twice.
                if(firstTempView==null){
                    Log("loadView "  + tag);
                    firstTempView = new FrameLayout(getContext());
                    firstTempView.setTag(tag);
                    firstTempView.addView(view);
                    if(tag.equalsIgnoreCase(WALL_FB_VIEW_TAG)){
                        secondTempView = null;
                    }
                }else if(firstTempView!=null && tag.equalsIgnoreCase(WALL_FB_VIEW_TAG) && firstTempView.getTag() instanceof String  &&  !((String)(firstTempView.getTag())).equalsIgnoreCase(WALL_FB_VIEW_TAG)){
                    Log("loadView "  + tag);
                    secondTempView = new FrameLayout(getContext());
                    secondTempView.setTag(tag);
                    secondTempView.addView(view);
                }
                pageviewReload();

                if(lisenter!=null) {
                    lisenter.adLoaded(this);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            loadFailed();
        }

    }

    /**
     * onPageSelected binds the selected page's ad for interaction and moves the indicator. It does
     * not fire for the initial page, so page 0 is bound only when registerImpression is called.
     */
    private ViewPager getNewViewPager(Context context){
        ViewPager vp = new ViewPager(context);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {

                try {

                    if(position == 0 ){
                        registerContainer(firstContainer);
                    }else if(position==1){
                        registerContainer(secondContainer);
                    }

                    if(pageIndicator!=null){
                        pageIndicator.pageSelectedAtIndex(position);
                    }
                }catch (Throwable e){
                    e.printStackTrace();

                }

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return vp;
    }


    /**
     * Page views are added directly to the pager and returned as their own keys, which is why
     * isViewFromObject compares identity. The count is 0 without a first container, 1 with one,
     * and 2 with both. A position with no container yields null.
     */
    private PagerAdapter getNewPagerAdapter(){

        return new PagerAdapter() {

            @Override
            public int getCount() {
                return firstContainer != null ? (secondContainer != null ? 2 : 1) : 0;
            }
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                try {
                    if(position == 0 && firstContainer!=null){
                        ((ViewPager)container).removeView(firstContainer);
                    }else if(position==1 && secondContainer!=null){
                        ((ViewPager)container).removeView(secondContainer);
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout pageView = null;
                try {
                    if(position == 0 && firstContainer!=null){
                        ((ViewPager)container).addView(firstContainer);
                        pageView = firstContainer;
                    }else if(position==1 && secondContainer!=null){
                        ((ViewPager)container).addView(secondContainer);
                        pageView = secondContainer;
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
                return pageView;
            }
        };

    }

    /**
     * Rebuilds the pager from scratch on every accepted ad. Example: DU arrives first, then FB.
     * firstTempView holds DU and secondTempView holds FB, so firstContainer becomes the FB page
     * and secondContainer the DU page. An indicator 20 dp high is added only for two pages, and
     * the pager gets a matching bottom margin so it does not overlap.
     */
    private void pageviewReload(){

        try {
            // removeAllViews detaches the containers from the old pager. A view can have only one
            // parent, so without this the new adapter's addView of the same containers would
            // throw.
            if(viewPager!=null && viewPager.getParent()!=null) {
                ((ViewGroup) viewPager.getParent()).removeView(viewPager);
                viewPager.removeAllViews();
                viewPager = null;
            }
            if (pageIndicator != null && pageIndicator.getParent() != null) {
                ((ViewGroup) pageIndicator.getParent()).removeView(pageIndicator);
                pageIndicator = null;
            }


            firstContainer = firstTempView;
            if (secondTempView != null && secondTempView.getTag() instanceof String && ((String)secondTempView.getTag()).equalsIgnoreCase(WALL_FB_VIEW_TAG)) {
                firstContainer = secondTempView;
                secondContainer = firstTempView;
            } else {
                secondContainer = secondTempView;
            }


            viewPager = getNewViewPager(getContext());
            PagerAdapter adapter = getNewPagerAdapter();
            viewPager.setAdapter(adapter);

            LayoutParams lpWallPager = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            if(secondContainer!=null){
                pageIndicator = new ViewPageIndicator(getContext());
                LayoutParams lpIndicator = new LayoutParams(LayoutParams.WRAP_CONTENT, TCommUtil.dip2px(getContext(), 20), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                addView(pageIndicator, lpIndicator);
                pageIndicator.pageSelectedAtIndex(0);
                lpWallPager.bottomMargin = TCommUtil.dip2px(getContext(), 20);
            }else{
                lpWallPager.bottomMargin = 0;
            }
            viewPager.setLayoutParams(lpWallPager);
            addView(viewPager);

            // Called after the pager is attached so the adapter reports the final page count.
            adapter.notifyDataSetChanged();
        }catch (Throwable e){
            e.printStackTrace();
        }



    }








    /**
     * adLoaded may fire once per accepted ad, up to twice per load. adFailed fires whenever the
     * pending-request counter is at or below zero after a failure.
     */
    public interface FotoNativeBaseWallLisenter{
        public void adLoaded(FotoMode3Wall wall );
        public void adFailed();
        public void adDelayLoad();
    }

    /**
     * 销毁adwall,设置状态，跟manager中的lisenter 设置为null
     */
    public void destroyAdWall(){
        // Nulling the listener first makes later callbacks stop. loadData and loadView skip their
        // work, and late onLoaded calls release their ad. Views already added to this layout are
        // not removed.
        try {
            lisenter = null;
            if (curFbInfo != null){
                curFbInfo.unregisterView();
                curFbInfo.destoryAd();
                curFbInfo = null;
            }
            if (curDuInfo != null){
                curDuInfo.unregisterView();
                curDuInfo.destoryAd();
                curDuInfo = null;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }



    /**
     * Applies the same position to both pages. Position 2 selects the save-page layout, and any
     * other value selects the home-page layout.
     */
    public void reloadView(Activity activity, int position){
        try {
            Log("reloadView:");
            isNewStyle = true;
            if(firstContainer!=null){
                reloadContainer(firstContainer,position);
            }
            if(secondContainer!=null){
                reloadContainer(secondContainer,position);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only if the tagged ad view is a NativeBaseView. It copies that view's width and height
     * onto this wall and sets the gravity to top-centre for the save page or centre otherwise.
     * With two pages it adds the indicator height. Example: a 300x250 ad view with dip2px(20)
     * returning 40 gives a 300x290 wall. Both containers are processed in turn, so the second
     * one's size wins.
     */
    private void reloadContainer(View view , int position){
        try {
            if (view != null) {
                View v = view.findViewWithTag(WALL_VIEW_TAG);
                if (v != null && v instanceof NativeBaseView) {
                    NativeBaseView wallview = (NativeBaseView) v;

                    if (position == 2) {
                        wallview.resetViewInSavePage();
                        isNewStyleInSavePage = true;
                    }else {
                        wallview.resetViewInHomePage();
                        isNewStyleInSavePage = false;
                    }
                    LayoutParams adViewParams = (LayoutParams) wallview.getLayoutParams();
                    LayoutParams wallParams = (LayoutParams) getLayoutParams();
                    if(wallParams!=null && adViewParams!=null) {
                        wallParams.width = adViewParams.width;
                        wallParams.height = adViewParams.height;
                        if (isNewStyleInSavePage) {
                            wallParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        }else{
                            wallParams.gravity = Gravity.CENTER;
                        }
                        if(secondContainer!=null){
                            wallParams.height += TCommUtil.dip2px(getContext(), 20);
                        }
                        this.requestLayout();
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * The context and view arguments are not used. The page to bind comes from the pager's current
     * item. Before any ad has loaded, viewPager is null, and the resulting exception is caught and
     * printed.
     */
    public void registerImpression(Context context  , View view){

        try {
            Log("registerImpression:");
            if(viewPager.getCurrentItem() == 0){
                registerContainer(firstContainer);
            }else if(viewPager.getCurrentItem()==1){
                registerContainer(secondContainer);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * The wrapper's source tag chooses which ad to bind. The wrapper, not the inner ad view, is
     * registered, and unregistering first leaves the ad bound only to the page now shown.
     */
    private void registerContainer(View view ){
        try {
            if(view !=null && view.getTag() instanceof String){
                if(((String)view.getTag()).equalsIgnoreCase(WALL_FB_VIEW_TAG)){
                    if(curFbInfo!=null){
                        Log("registerImpression: fb");
                        curFbInfo.unregisterView();
                        curFbInfo.registerViewForInteraction(view);
                    }
                }else if(((String)view.getTag()).equalsIgnoreCase(WALL_DU_VIEW_TAG)){
                    if(curDuInfo!=null){
                        Log("registerImpression: du");
                        curDuInfo.unregisterView();
                        curDuInfo.registerViewForInteraction(view );
                    }
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }



}
