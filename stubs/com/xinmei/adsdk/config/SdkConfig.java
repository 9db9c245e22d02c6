// Stand-in for the Xinmei/KIKA ad SDK's settings: the debug switch and the default ad sources.
package com.xinmei.adsdk.config;

public class SdkConfig {
    public static boolean debug = false;
    public static String[] defaultAdSources = {"XM", "AM", "FB"};
}
