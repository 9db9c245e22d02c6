/*
 * A native ad card. loadNativeView fills the title, body, call-to-action, icon and cover from a
 * FotoNativeInfo through ADImageCache. loadViewWithAd reads a Facebook NativeAd directly and lets
 * that SDK download the images. resetView sizes the card from the screen width and lays the icon,
 * text block and button along the bottom edge under the cover. resetViewInRandomStyle picks either
 * that layout or the inherited resetViewInHomePage.
 */
package com.brinedor.ads;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.brinedor.adcache.ADImageCache;
import com.brinedor.customad.NativeBaseView;

import java.util.Random;

public class fbnativeadsubview extends NativeBaseView {


    public fbnativeadsubview(Context context) {
        super(context);

        // Unlike DuAdNativeView, this card keeps the square icon background visible.
        iconBG.setVisibility(View.VISIBLE);
    }

    @Override
    protected void resetView() {

        float width_screen = mContext.getResources().getDisplayMetrics().widthPixels;

        // The card is 7/8 of the screen width: 1080 px gives 945 px. The 207:300 ratio then gives
        // (int)652.05 = 652 px tall, and the cover band (157:300) is 494 px.
        float width_parent = width_screen - width_screen / 8;
        final float actual_ad_height = 207;
        final float actual_ad_width = 300;
        float height_parent = width_parent * actual_ad_height / actual_ad_width;
        //对整体进行设置
        FrameLayout.LayoutParams naLayoutParams = (FrameLayout.LayoutParams)nativeFrame.getLayoutParams();
        naLayoutParams.width = (int)width_parent;
        naLayoutParams.height = (int)height_parent;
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
        // The icon is 50 units square (157 px), pinned to the bottom-left corner with no margins,
        // so it fills most of the 158 px strip below the cover.
        iconlp.height = (int)(50 * width_parent / actual_ad_width);
        iconlp.width = (int)(50 * width_parent / actual_ad_width);
        iconlp.bottomMargin = 0;
        iconlp.leftMargin = 0;
        iconlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        iconFrame.setLayoutParams(iconlp);


        //下载按钮
        FrameLayout.LayoutParams clicklp = (FrameLayout.LayoutParams)clickFrame.getLayoutParams();
        clicklp.height = (int)(40 * width_parent / actual_ad_width);
        // The height is truncated before doubling: 40 units gives 126 px, so the button is 252 px
        // wide, with a 5-unit (15 px) right and bottom margin.
        clicklp.width = (int)(40 * width_parent / actual_ad_width) * 2;
        clicklp.bottomMargin = (int)(5 * width_parent / actual_ad_width);
        clicklp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        clicklp.rightMargin = (int)(5 * width_parent / actual_ad_width);
        clickFrame.setLayoutParams(clicklp);

        nativeAdCallToAction.setBackgroundColor(getRandomColor());

        //文本位置
        FrameLayout.LayoutParams textlp = (FrameLayout.LayoutParams)textFrame.getLayoutParams();
        textlp.height = (int)(40 * width_parent / actual_ad_width);
        // The text block is 150 units wide, from 50 to 200 units, which clears the button starting
        // at 215 units.
        textlp.width = (int)((actual_ad_width - 150) * width_parent / actual_ad_width);
        textlp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        textlp.bottomMargin = (int)(5 * width_parent / actual_ad_width);
        // The left margin equals the icon width (50 units), so the text begins where the icon
        // ends.
        textlp.leftMargin = (int)(50 * width_parent / actual_ad_width);
        textFrame.setLayoutParams(textlp);

        LinearLayout.LayoutParams titleParent_LP = (LinearLayout.LayoutParams)titleParent.getLayoutParams();
        // The title and body rows divide their LinearLayout parent in a 2.7 : 2.1 ratio.
        titleParent_LP.weight = 2.7f;
        titleParent.setLayoutParams(titleParent_LP);
        LinearLayout.LayoutParams adbodyParent_lp = (LinearLayout.LayoutParams)adbodyParent.getLayoutParams();
        adbodyParent_lp.weight = 2.1f;
        adbodyParent.setLayoutParams(adbodyParent_lp);



        //文本标题
        FrameLayout.LayoutParams titleLp = (FrameLayout.LayoutParams)nativeAdTitle.getLayoutParams();
        titleLp.gravity = Gravity.LEFT | Gravity.TOP;
        nativeAdTitle.setLayoutParams(titleLp);

        //文本详细
        FrameLayout.LayoutParams bodyLp = (FrameLayout.LayoutParams)nativeAdBody.getLayoutParams();
        bodyLp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        nativeAdBody.setLayoutParams(bodyLp);

        setLayoutParams(new FrameLayout.LayoutParams((int)width_parent,(int)height_parent));


    }


    private void resetViewInRandomStyle() {
        Random random = new Random();

        // nextInt(100) yields 50 even and 50 odd values, so each layout is picked with equal odds.
        int randomStyle = random.nextInt(100);
        if (randomStyle %2 == 0) {
            resetView();
        } else {
            resetViewInHomePage();
        }

    }


    public void loadNativeView(final FotoNativeInfo nativeInfo) {

        try {

            String ad_Title =nativeInfo.title != null ? nativeInfo.title : "";
            nativeAdTitle.setText(ad_Title);

            String short_detail = nativeInfo.detail != null ? nativeInfo.detail : "";
            nativeAdBody.setText(short_detail);

            String call_action = nativeInfo.action != null ? nativeInfo.action : "";
            nativeAdCallToAction.setText(call_action);

            String icon_url = nativeInfo.iconUrl;
            if (icon_url != null) {
                // The icon goes into nativeAdIcon, whereas DuAdNativeView loads it into the round
                // background.
                ADImageCache.getInstance().loadADImage(getContext(), icon_url, nativeAdIcon, false);
            } else {
                nativeAdIcon.setImageBitmap(null);
            }

            String image_url = nativeInfo.imageUrl;
            if (image_url != null) {
                ADImageCache.getInstance().loadADImage(getContext(), image_url, nativeAdImage, false);
            } else {
                nativeAdImage.setImageBitmap(null);
            }

            nativeAdContainer.setVisibility(VISIBLE);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadViewWithAd(NativeAd ad) {

        // The social-context label is set to a fixed "AD" only here; loadNativeView leaves it
        // untouched.
        nativeAdSocialContext.setText("AD");
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdTitle.setText(ad.getAdTitle());
        nativeAdBody.setText(ad.getAdSocialContext());

        NativeAd.Image adIcon = ad.getAdIcon();
        // These images bypass ADImageCache. With no try/catch, a null ad, icon or cover image
        // throws to the caller, for example at getUrl() below.
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        NativeAd.Image adCoverImage = ad.getAdCoverImage();
        Log.v("TAG", adCoverImage.getUrl());
        NativeAd.downloadAndDisplayImage(adCoverImage, nativeAdImage);
        nativeAdContainer.setVisibility(VISIBLE);
    }

}
