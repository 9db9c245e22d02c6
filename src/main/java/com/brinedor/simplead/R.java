package com.brinedor.simplead;

public final class R {

    public static final class layout {
        public static final int native_ad_view = 2130968624;
    }

    public static final class string {
        public static final int app_name = 2131099731;
        public static final int no_network_connection_toast = 2131099758;
    }

    public static final class drawable {
        public static final int dot = 2130837666;
        public static final int view_roundbackground = 2130837707;
    }

    public static final class id {
        public static final int nativeAdBody = 2131493052;
        public static final int nativeAdSocialContext = 2131493043;
        public static final int nativeAdCallToAction = 2131493056;
        public static final int nativeAdIcon = 2131493047;
        public static final int nativeAdTitle = 2131493050;
        public static final int nativeAdImage = 2131493042;
        public static final int nativeFrameLayout = 2131493039;
        public static final int nativeAdContainer = 2131493040;
        public static final int clickRounder = 2131493054;
        public static final int roungbg = 2131493055;
        public static final int click_frame = 2131493053;
        public static final int adbody_parent = 2131493051;
        public static final int ad_divider_line = 2131493057;
        public static final int title_parent = 2131493049;
        public static final int icon_frame = 2131493044;
        public static final int icon_roundbg = 2131493045;
        public static final int icon_bg = 2131493046;
        public static final int text_frame = 2131493048;
        public static final int imageFrame = 2131493041;
    }

    public static final class style {
        public static final int AppTheme = 2131230878;
        public static final int AppBaseTheme = 2131230731;
    }

    public static final class styleable {
        public static final int[] HorizontalListView = {16842976, 16843049, 16843685, 2130772152};
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
    }

    public static final class attr {
        public static final int dividerWidth = 2130772152;
    }
}
