package com.zalrara.pluto.common;

/**
 * One entry of an oid's source list: the source code ("XM", "AM", "FB") and, for "FB", the unit id.
 */
public final class AdSourceItem {
	private final String source;
	private final String facebookAdUnitId;

	public AdSourceItem(String source, String facebookAdUnitId) {
		this.source = source;
		this.facebookAdUnitId = facebookAdUnitId;
	}

	public String getSource() {
		return source;
	}

	/**
	 * Meaningful only for "FB" entries.
	 */
	public String getFacebookAdUnitId() {
		return facebookAdUnitId;
	}
}
