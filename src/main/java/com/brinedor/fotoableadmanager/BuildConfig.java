package com.brinedor.fotoableadmanager;

/**
 * Ad ids read by name through InterstitialAdManager.getConfigId; fill in your own.
 */
public final class BuildConfig {
    public static final String BLEND_FACEBOOK_ONE_HOME_AD = "YOUR_FB_PLACEMENT_ID_BLEND_HOME_1";
    public static final String BLEND_FACEBOOK_TWO_HOME_AD = "YOUR_FB_PLACEMENT_ID_BLEND_HOME_2";
    public static final String BLEND_FACEBOOK_ONE_END_HOME_AD = "YOUR_FB_PLACEMENT_ID_BLEND_END_1";
    public static final String NATIVB_ONE_HOME_AD = "YOUR_BAIDU_PLACEMENT_ID_HOME_1";
    public static final String NATIVB_END_ONE_HOME_AD = "YOUR_BAIDU_PLACEMENT_ID_END_1";
    public static final String NATIVK_ONE_HOME_AD = "YOUR_KIKA_PLACEMENT_ID_HOME_1";
    public static final String NATIVK_END_ONE_HOME_AD = "YOUR_KIKA_PLACEMENT_ID_END_1";
    public static final String BANNERA_HOME_AD = "YOUR_ADMOB_BANNER_UNIT_ID_HOME";
    public static final String ADMOB_INTER_ONE_HOME = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_HOME_1";
    public static final String ADMOB_INTER_TWO_HOME = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_HOME_2";
    public static final String ADMOB_INTER_ONE_END = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_END_1";
    public static final String ADMOB_INTER_TWO_END = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_END_2";
    public static final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
    public static final String ADCOLONY_ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
}
