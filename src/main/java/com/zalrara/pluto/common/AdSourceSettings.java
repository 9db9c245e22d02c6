package com.zalrara.pluto.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-oid source order for native ads. A source list (with Facebook unit ids) wins over a plain
 * source array; sourceArraysByOid may be null.
 */
public final class AdSourceSettings {
	public static Map<String, List<AdSourceItem>> sourceListsByOid = new HashMap<String, List<AdSourceItem>>();
	/**
	 * Null until set, unlike sourceListsByOid; check before reading.
	 */
	public static Map<String, String[]> sourceArraysByOid;
}
