/*
 * Builds a NavigationTabView from a small adapter and checks the tab views it creates, selection
 * by click, and the rebuild after the adapter's count drops. Tabs gives text Tab<index>, a badge
 * of 5 only on tab 1, a red image for tabs 0 and 1 and none for tab 2, and gray normal and white
 * checked text colours. Its count field is mutable so the test can shrink the data.
 */
package com.brinedor.commonlibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTabViewTest {

    static class Tabs extends NavigationTabView.NavigationTabViewAdapter {
        int count = 3;
        public boolean isShowText() { return true; }
        public int getTextSize() { return 12; }
        public Drawable getNormalBackground() { return null; }
        public Drawable getCheckedBackground() { return null; }
        public Drawable getImageSelectorDrawable(int index) { return index < 2 ? new ColorDrawable(Color.RED) : null; }
        public int getNormalTextColor() { return Color.GRAY; }
        public int getCheckedTextColor() { return Color.WHITE; }
        public String getTabText(int index) { return "Tab" + index; }
        public int getTipCount(int index) { return index == 1 ? 5 : 0; }
        public int getCount() { return count; }
    }

    @Test
    public void buildsATabPerItemAndAClickSelectsIt() {
        NavigationTabView bar = new NavigationTabView(RuntimeEnvironment.getApplication());
        List<Integer> changes = new ArrayList<>();
        // The listener records each selected index, including selections the bar makes by itself.
        bar.setOnTabViewChangedListener(changes::add);
        Tabs tabs = new Tabs();
        bar.setAdapter(tabs);

        // One child view per adapter item.
        assertEquals(3, bar.getChildCount());
        View second = bar.getChildAt(1);
        assertEquals("Tab1", ((TextView) second.findViewById(R.id.tabview_title)).getText().toString());
        TextView badge = second.findViewById(R.id.tabview_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        // A tip count of zero hides the badge.
        assertEquals(View.GONE, bar.getChildAt(0).findViewById(R.id.tabview_count).getVisibility());
        View third = bar.getChildAt(2);
        // With no image drawable, the image view is GONE and the title is centred vertically in
        // the tab instead.
        assertEquals(View.GONE, third.findViewById(R.id.tabview_image).getVisibility());
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) third.findViewById(R.id.tabview_title).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, titleParams.getRules()[RelativeLayout.CENTER_VERTICAL]);

        assertTrue(second.performClick());
        // The 0 comes from setAdapter selecting the first tab; the 1 comes from the click.
        assertEquals("[0, 1]", changes.toString());
        // The checked tab takes getCheckedTextColor (white) and the others getNormalTextColor
        // (gray).
        assertEquals(Color.WHITE, ((TextView) second.findViewById(R.id.tabview_title)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) bar.getChildAt(0).findViewById(R.id.tabview_title)).getCurrentTextColor());
        // The image view's enabled flag follows selection: on for the clicked tab, off for the
        // first.
        assertTrue(second.findViewById(R.id.tabview_image).isEnabled());
        assertFalse(((ImageView) bar.getChildAt(0).findViewById(R.id.tabview_image)).isEnabled());

        tabs.count = 2;
        // notifyDataSetChange rebuilds the bar once the main looper is idled, leaving two tabs and
        // reporting the still-valid selection 1 again.
        tabs.notifyDataSetChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, bar.getChildCount());
        assertEquals("[0, 1, 1]", changes.toString());
    }
}
