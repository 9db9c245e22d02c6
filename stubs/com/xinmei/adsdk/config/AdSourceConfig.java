// Stand-in for the Xinmei/KIKA ad SDK's interstitial source order: the SDK's default sources.
package com.xinmei.adsdk.config;

public class AdSourceConfig {
    public static String[] getInterstitialAdSources() {
        return SdkConfig.defaultAdSources;
    }
}
