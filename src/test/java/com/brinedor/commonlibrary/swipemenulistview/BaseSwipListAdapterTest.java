/*
 * Checks that a BaseSwipListAdapter subclass overriding only the four basic adapter methods
 * reports swiping enabled for every position, here both rows of a two-row list.
 */
package com.brinedor.commonlibrary.swipemenulistview;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseSwipListAdapterTest {

    @Test
    public void everyRowSwipesByDefault() {
        // getView returns a plain View built from the parent's context, since no row content is
        // inspected.
        BaseSwipListAdapter adapter = new BaseSwipListAdapter() {
            public int getCount() { return 2; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
        };
        // The adapter is attached to a ListView first, so the default is checked the way a list
        // would use it.
        new ListView(RuntimeEnvironment.getApplication()).setAdapter(adapter);
        assertTrue(adapter.getSwipEnableByPosition(0));
        assertTrue(adapter.getSwipEnableByPosition(1));
    }
}
