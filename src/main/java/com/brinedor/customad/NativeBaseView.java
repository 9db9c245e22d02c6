/*
 * The constructor inflates native_ad_view into this view, keeps every child in protected fields
 * and then calls resetView. A subclass can fill or rearrange the views right after super().
 * resetView sizes both the inner frame and the card from the screen width and gives the
 * call-to-action a random color from a fixed set. Both page variants call it unchanged.
 */
package com.brinedor.customad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.simplead.R;

import java.util.Random;

/**
 * Base card of the native ads: inflates native_ad_view and holds its views for the subclasses,
 * which fill them from an ad and may lay them out in their own way.
 */
public class NativeBaseView extends FrameLayout {

    /**
     * Opaque ARGB colors; one is chosen on each resetView call.
     */
    private static final int[] ACTION_COLORS = {0xFF2F9BF3, 0xFF4CAF50, 0xFFFF7043, 0xFFE91E63};

    protected Context mContext;

    protected FrameLayout nativeFrame;
    protected View nativeAdContainer;
    protected FrameLayout imageFrame;
    protected ImageView nativeAdImage;
    protected TextView nativeAdSocialContext;
    protected FrameLayout iconFrame;
    protected ImageView iconBG;
    protected ImageView icon_roundbg;
    protected ImageView nativeAdIcon;
    protected LinearLayout textFrame;
    protected FrameLayout titleParent;
    protected TextView nativeAdTitle;
    protected FrameLayout adbodyParent;
    protected TextView nativeAdBody;
    protected FrameLayout clickFrame;
    protected ImageView clickRoundBg;
    protected ImageView clickFrameBg;
    protected TextView nativeAdCallToAction;

    public NativeBaseView(Context context) {
        super(context);
        mContext = context;
        // attachToRoot true adds the layout's views as children of this FrameLayout, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.native_ad_view, this, true);

        nativeFrame = (FrameLayout) findViewById(R.id.nativeFrameLayout);
        nativeAdContainer = findViewById(R.id.nativeAdContainer);
        imageFrame = (FrameLayout) findViewById(R.id.imageFrame);
        nativeAdImage = (ImageView) findViewById(R.id.nativeAdImage);
        nativeAdSocialContext = (TextView) findViewById(R.id.nativeAdSocialContext);
        iconFrame = (FrameLayout) findViewById(R.id.icon_frame);
        iconBG = (ImageView) findViewById(R.id.icon_bg);
        icon_roundbg = (ImageView) findViewById(R.id.icon_roundbg);
        nativeAdIcon = (ImageView) findViewById(R.id.nativeAdIcon);
        textFrame = (LinearLayout) findViewById(R.id.text_frame);
        titleParent = (FrameLayout) findViewById(R.id.title_parent);
        nativeAdTitle = (TextView) findViewById(R.id.nativeAdTitle);
        adbodyParent = (FrameLayout) findViewById(R.id.adbody_parent);
        nativeAdBody = (TextView) findViewById(R.id.nativeAdBody);
        clickFrame = (FrameLayout) findViewById(R.id.click_frame);
        clickRoundBg = (ImageView) findViewById(R.id.clickRounder);
        clickFrameBg = (ImageView) findViewById(R.id.roungbg);
        nativeAdCallToAction = (TextView) findViewById(R.id.nativeAdCallToAction);

        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own field initializers.
        resetView();
    }

    /**
     * One of a few call-to-action colors, picked at random for each card.
     */
    protected int getRandomColor() {
        // A new Random on each call; nextInt(length) gives an index from 0 to length-1.
        return ACTION_COLORS[new Random().nextInt(ACTION_COLORS.length)];
    }

    /**
     * The card is 7/8 of the screen width with a 300:207 ratio; the views inside keep the layout
     * of native_ad_view.
     */
    protected void resetView() {
        // Example: a 1080-pixel-wide screen gives width 1080 - 135 = 945 and height 945 * 207 /
        // 300 = 652.05, cast down to 652.
        float width_screen = mContext.getResources().getDisplayMetrics().widthPixels;
        float width_parent = width_screen - width_screen / 8;
        float height_parent = width_parent * 207 / 300;

        // nativeFrame's layout params must be FrameLayout.LayoutParams, or this cast throws
        // ClassCastException.
        FrameLayout.LayoutParams naLayoutParams = (FrameLayout.LayoutParams) nativeFrame.getLayoutParams();
        naLayoutParams.width = (int) width_parent;
        naLayoutParams.height = (int) height_parent;
        nativeFrame.setLayoutParams(naLayoutParams);
        nativeAdCallToAction.setBackgroundColor(getRandomColor());

        // Gives the card the same size as its inner frame and replaces any layout params set
        // before this call.
        setLayoutParams(new FrameLayout.LayoutParams((int) width_parent, (int) height_parent));
    }

    /**
     * Both page variants only call resetView; they are public and non-final, so a subclass can
     * override them separately.
     */
    public void resetViewInHomePage() {
        resetView();
    }

    public void resetViewInSavePage() {
        resetView();
    }
}
