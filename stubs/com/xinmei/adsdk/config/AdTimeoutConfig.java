// Stand-in for the Xinmei/KIKA ad SDK's timeouts (ms).
package com.xinmei.adsdk.config;

public class AdTimeoutConfig {
    public static long videoLoadTimeout = 10000;
}
