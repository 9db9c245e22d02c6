// Stand-in for the Chartboost SDK: the error reported when an interstitial cannot be cached.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        INVALID_LOCATION
    }
}
