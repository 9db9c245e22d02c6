/*
 * A native ad card built on NativeBaseView. It fills the title, body, call-to-action, icon and
 * cover views from a FotoNativeInfo, and lays them out as a card whose proportions are fixed
 * against a 300-unit design width scaled to the screen. loadNativeView turns null text into empty
 * strings and passes image URLs to the ADImageCache singleton. When the wrapped ad is a
 * DuNativeAd, it also swaps in a fresh DuAdChoicesView badge. resetViewInSavePage reuses the
 * home-page layout unchanged.
 */
package com.brinedor.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.ad.DuAdChoicesView;
import com.duapps.ad.DuNativeAd;
import com.brinedor.adcache.ADImageCache;
import com.brinedor.customad.NativeBaseView;

public class DuAdNativeView extends NativeBaseView {
    private static final String TAG = "DUAdNativeView";
    /**
     * Holds the badge added for the current ad, so the next loadNativeView can detach it before
     * adding another.
     */
    DuAdChoicesView adChoicesView;

    public DuAdNativeView(Context context) {
        super(context);

        // loadNativeView draws the icon into icon_roundbg, so the round background is the one
        // shown and the square iconBG is hidden.
        iconBG.setVisibility(View.INVISIBLE);
        icon_roundbg.setVisibility(View.VISIBLE);
    }

    public void loadNativeView(final FotoNativeInfo nativeInfo) {

        // Any exception, including one from a null nativeInfo, is printed and swallowed, and
        // fields set before it keep their new values.
        try {

            String ad_Title = nativeInfo.title != null ? nativeInfo.title : "";
            nativeAdTitle.setText(ad_Title);
            
            String short_detail = nativeInfo.detail != null ? nativeInfo.detail : "";
            nativeAdBody.setText(short_detail);
            
            String call_action = nativeInfo.action != null ? nativeInfo.action : "";
            nativeAdCallToAction.setText(call_action);

            String icon_url = nativeInfo.iconUrl;
            if (icon_url != null) {
                ADImageCache.getInstance().loadADImage(getContext(), icon_url, icon_roundbg, true);
            } else {
                // Clearing the bitmap keeps a reused view from still showing the previous ad's
                // icon when the new ad has no URL.
                icon_roundbg.setImageBitmap(null);
            }

            String image_url = nativeInfo.imageUrl;
            if (image_url != null) {
                ADImageCache.getInstance().loadADImage(getContext(), image_url, nativeAdImage, false);
            } else {
                nativeAdImage.setImageBitmap(null);
            }

            //添加广告标志按钮
            if (adChoicesView != null) {
                // The badge must leave its parent before the reference is dropped; otherwise each
                // call would stack another badge on the card.
                ViewGroup parent = (ViewGroup)adChoicesView.getParent();
                if (parent != null) {
                    parent.removeView(adChoicesView);
                }
                adChoicesView = null;
            }

            // Other ad types get no badge, so after the removal above the card carries none. A
            // DuAd badge is pinned top-right at its natural size.
            if (nativeInfo.nativeData != null && (nativeInfo.nativeData instanceof DuNativeAd)) {
                this.adChoicesView = new DuAdChoicesView(this.getContext(), (DuNativeAd)nativeInfo.nativeData);
                FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
                this.addView(this.adChoicesView, adLp);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetViewInHomePage() {

        // For a 1080 px wide screen, margin = (int)(5*1080/300) = 18 and width_parent = 1080 -
        // 4*18 = 1008.
        float width_screen = mContext.getResources().getDisplayMetrics().widthPixels;
        int margin = (int) (5 * width_screen / 300);
        float width_parent = width_screen - margin * 4;

        final float actual_ad_height = 247;
        final float actual_ad_width = 300;

        // The card keeps a 247:300 ratio, so 1008 px wide gives (int)829.92 = 829 px tall. The
        // image band is 157:300, which gives 527 px.
        float height_parent = width_parent * actual_ad_height / actual_ad_width;
        //对整体进行设置
        FrameLayout.LayoutParams naLayoutParams = (FrameLayout.LayoutParams)nativeFrame.getLayoutParams();
        naLayoutParams.width = (int)width_parent;
        naLayoutParams.height = (int)height_parent;
        naLayoutParams.gravity = Gravity.CENTER;
        nativeFrame.setLayoutParams(naLayoutParams);

        //开始对图片进行设置
        final float img_actual_ad_height = 157;
        final float img_actual_ad_width = 300;
        float height_img = width_parent * img_actual_ad_height / img_actual_ad_width;
        FrameLayout.LayoutParams imgLayoutParams = (FrameLayout.LayoutParams)imageFrame.getLayoutParams();
        imgLayoutParams.width = (int)width_parent;
        imgLayoutParams.height = (int)height_img;
        imgLayoutParams.gravity = Gravity.TOP;
        imageFrame.setLayoutParams(imgLayoutParams);

        //设置下注释
        FrameLayout.LayoutParams adLP = (FrameLayout.LayoutParams)nativeAdSocialContext.getLayoutParams();
        adLP.gravity = Gravity.LEFT | Gravity.TOP;
        nativeAdSocialContext.setLayoutParams(adLP);

        //设置图片icon位置
        FrameLayout.LayoutParams iconlp = (FrameLayout.LayoutParams)iconFrame.getLayoutParams();
        // The icon frame is a 40-unit square (134 px in the example), one margin in from the left
        // and one margin below the image band.
        iconlp.height = (int)(40 * width_parent / actual_ad_width);
        iconlp.width = (int)(40 * width_parent / actual_ad_width);
        iconlp.leftMargin = margin;
        iconlp.topMargin = imgLayoutParams.height + margin;
        iconlp.gravity = Gravity.LEFT | Gravity.TOP;
        iconFrame.setLayoutParams(iconlp);
        iconFrame.setBackgroundColor(0xFFFFFFFF);

        //设置图片icon里面的图片大小
        FrameLayout.LayoutParams iconImgLP = (FrameLayout.LayoutParams)nativeAdIcon.getLayoutParams();
        // The icon image is 50 units (168 px), larger than its 40-unit frame, and is centred
        // inside it.
        iconImgLP.height = (int)(50 * width_parent / actual_ad_width);
        iconImgLP.width = (int)(50 * width_parent / actual_ad_width);
        iconImgLP.gravity = Gravity.CENTER;
        nativeAdIcon.setLayoutParams(iconImgLP);

        //下载按钮
        FrameLayout.LayoutParams clicklp = (FrameLayout.LayoutParams)clickFrame.getLayoutParams();
        // The call-to-action bar runs the full card width and is 35 units tall (117 px), flush
        // with the bottom edge.
        clicklp.height = (int)(35 * width_parent / actual_ad_width);
        clicklp.width = (int)width_parent;
        clicklp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        clicklp.bottomMargin = 0;
        clicklp.rightMargin = 0;
        clickFrame.setLayoutParams(clicklp);
        clickFrameBg.setVisibility(View.VISIBLE);//设置背景可见
        clickRoundBg.setVisibility(View.INVISIBLE);//外部的图片背景设置为不可见
        // Each layout pass picks a new colour from getRandomColor for the button background.
        nativeAdCallToAction.setBackgroundColor(getRandomColor());

        //文本位置
        FrameLayout.LayoutParams textlp = (FrameLayout.LayoutParams)textFrame.getLayoutParams();
        textlp.height = (int)(50 * width_parent / actual_ad_width);
        // The text block is 230 units wide (772 px). Its left edge is two margins plus the icon
        // width (36 + 134 = 170 px), so it sits just right of the icon.
        textlp.width = (int)((actual_ad_width - 70) * width_parent / actual_ad_width);
        textlp.gravity = Gravity.LEFT | Gravity.TOP;
        // Text starts exactly at the image bottom, while the icon starts one margin lower.
        textlp.topMargin = imgLayoutParams.height;
        textlp.leftMargin = margin * 2 + iconlp.width;
        textFrame.setLayoutParams(textlp);

        //文本标题
        FrameLayout.LayoutParams titleLp = (FrameLayout.LayoutParams)nativeAdTitle.getLayoutParams();
        titleLp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        nativeAdTitle.setLayoutParams(titleLp);
        nativeAdTitle.setTextColor(Color.WHITE);
        nativeAdTitle.setShadowLayer(0, 0f, 0f, 0xFF000000);

        //文本详细
        FrameLayout.LayoutParams bodyLp = (FrameLayout.LayoutParams)nativeAdBody.getLayoutParams();
        bodyLp.gravity = Gravity.LEFT | Gravity.CENTER;
        nativeAdBody.setLayoutParams(bodyLp);
        nativeAdBody.setTextColor(Color.WHITE);
        nativeAdBody.setShadowLayer(0, 0f, 0f, 0xFF000000);

        // The view itself takes the card's size, so its parent reserves 1008 x 829 px in the
        // example.
        setLayoutParams(new FrameLayout.LayoutParams((int)width_parent,(int)height_parent));

    }

    @Override
    public void resetViewInSavePage() {
        // The save page shows the same layout as the home page.
        this.resetViewInHomePage();
    }

}
