/*
 * A two-dot page indicator. It is a horizontal row of ImageView_Color dots centred at the bottom
 * of this FrameLayout; the selected dot is opaque white and the other is translucent white. The
 * constructor builds the row once and highlights page 0. pageSelectedAtIndex moves the highlight,
 * and displayPageIndicator hides or shows the row.
 */
package com.brinedor.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.simplead.R;

public class ViewPageIndicator extends FrameLayout {
    private LinearLayout pageIndicator = null;
    /**
     * The length is fixed at two. The build loop and the bounds check in pageSelectedAtIndex
     * depend on it.
     */
    private ImageView[] dots = new ImageView[2];
    /**
     * The dot last highlighted, always 0 or 1.
     */
    private int curPageIndex = 0;
    public ViewPageIndicator(Context context) {

        super(context);
        createPageIndicator(context);

    }
    private void createPageIndicator(Context context) {
        if(pageIndicator==null){
            pageIndicator = new LinearLayout(context);

            pageIndicator.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams lpIndicator = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
            this.addView(pageIndicator,lpIndicator);

            for(int index = 0;index<2;index++){
                ImageView_Color dot = new ImageView_Color(context);
                dot.setBackgroundResource(R.drawable.dot);
                // The normal dot is white with alpha 0x7a, so it reads as translucent beside the
                // opaque selected dot.
                dot.setImageColor(0x7affffff, 0xffffffff);
                dot.setSelected(false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(TCommUtil.dip2px(context,10), TCommUtil.dip2px(context,10), 16);
                int padding = TCommUtil.dip2px(context,5);
                lp.setMargins(padding, padding, padding, padding);
                pageIndicator.addView(dot,lp);
                dots[index] = dot;
            }

            // Runs after both dots exist, so the row starts with the first dot lit.
            pageSelectedAtIndex(0);
        }
    }

    public void displayPageIndicator(boolean display){
         if(display){
            pageIndicator.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE keeps the row's space, so the layout does not shift when it is hidden.
            pageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    public void pageSelectedAtIndex(int index){
        try{
            // The old dot is cleared before the index is checked. An index of 2 or more leaves no
            // dot lit and curPageIndex unchanged. A negative index throws at dots[index], is
            // swallowed, and also leaves none lit.
            dots[curPageIndex].setSelected(false);
            if(index<dots.length) {
                dots[index].setSelected(true);
                curPageIndex = index;

            }
        }catch (Throwable t){

        }
    }

}
