package com.zalrara.pluto.constants;

/**
 * Process-wide statics, back at their defaults in every new process.
 */
public final class AppConstants {
    /**
     * When the ad config was last refreshed (ms); 0 until the first refresh.
     */
    public static long lastAdConfigUpdateTime = 0;
    public static boolean refer = false;
}
