package com.brinedor.fotoableadmanager.adUtils;

public class NetUrlConstants {

    /**
     * get online ads fetch url
     */
    public static final String ONLINE_ADIDS_URL = hostUrlWithpath("ads/fetch_ads_lists");

    // 正式环境开关设置
    private static final boolean DEBUG_SERVICE = false;

    /**
     * if isDebug
     */
    public static boolean isDebugService() {
        return DEBUG_SERVICE;
    }

    /**
     * build url with host
     */
    public static String hostUrlWithpath(String path) {
        // The path is appended as is; pass it without a leading "/", since the host already ends
        // with one.
        String hostUrl = "http://api.sample-ads.example/";
        return hostUrl + path;
    }
}
