package com.zalrara.pluto.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-oid overrides: the AdMob unit id, and the banner source order (may be null).
 */
public final class AdConfig2 {
    public static Map<String, String> admobUnitIdsByOid = new HashMap<String, String>();
    /**
     * Null until set; only admobUnitIdsByOid starts as an empty map.
     */
    public static Map<String, String[]> adSourcesByOid;
}
