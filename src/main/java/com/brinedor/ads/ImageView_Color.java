/*
 * An ImageView that tints its background drawable by selection state. The selected colour defaults
 * to opaque blue and the normal colour to white, and setImageColor can replace both. setSelected
 * applies the tint to a mutated background so that other views sharing the same drawable keep
 * their own colour.
 */
package com.brinedor.ads;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageView_Color extends ImageView {

    int mSelectedColor, mNormalColor;

    public ImageView_Color(Context context) {
        super(context);
        mSelectedColor = 0xFF007AFF;
        mNormalColor = 0xFFFFFFFF;
    }

    public ImageView_Color (Context context, AttributeSet attrs) {
        super(context,attrs);

        mSelectedColor = 0xFF007AFF;
        mNormalColor = 0xFFFFFFFF;
    }

    public ImageView_Color (Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        mSelectedColor = 0xFF007AFF;
        mNormalColor = 0xFFFFFFFF;
    }

    /**
     * The new colours take effect only at the next setSelected call.
     */
    public void setImageColor(int normalColor,int selectedColor){
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
    }

    @Override
    public void setSelected(boolean selected){
        super.setSelected(selected);
        try {
            if(selected){
                // SRC_IN keeps the drawable's shape but fills it with the colour. Any exception,
                // such as a missing background, is ignored and leaves the old tint.
                getBackground().mutate().setColorFilter(mSelectedColor, PorterDuff.Mode.SRC_IN);
            }
            else{
                getBackground().mutate().setColorFilter(mNormalColor, PorterDuff.Mode.SRC_IN);
            }
        }catch (Exception e){}
    }
}
