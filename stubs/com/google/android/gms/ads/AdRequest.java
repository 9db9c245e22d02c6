// Stand-in for Google Mobile Ads (AdMob): an ad request (nothing is sent) and its error codes; a load without an ad unit id fails
// with ERROR_CODE_INVALID_REQUEST.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
