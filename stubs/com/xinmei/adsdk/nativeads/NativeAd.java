// Stand-in for the Xinmei/KIKA ad SDK's native ad: the placement (oid) it was loaded for, the source
// ("strategy") that filled it, texts naming the placement; no image URLs.
package com.xinmei.adsdk.nativeads;

public class NativeAd {
    private final String oid;
    private final String strategyName;
    private final String title;

    public NativeAd(String oid, String strategyName, String title) {
        this.oid = oid;
        this.strategyName = strategyName;
        this.title = title;
    }

    public String getOid() {
        return oid;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return "Description " + oid;
    }

    public String getCallToAction() {
        return "Install " + oid;
    }

    public String getIcon() {
        return null;
    }

    /** Creative image URLs by size; there are none. */
    public java.util.Map<String, Object> getCreatives() {
        return new java.util.HashMap<String, Object>();
    }
}
