// Stand-in for the Facebook Audience Network SDK: the native ad template sizes.
package com.facebook.ads;

public class NativeAdView {

    public enum Type {
        HEIGHT_300(300);

        private final int height;

        Type(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
