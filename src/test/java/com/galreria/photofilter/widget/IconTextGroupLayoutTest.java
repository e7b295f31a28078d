/*
 * Measures an icon-and-text group at exactly 600 px wide and checks where items land: an empty
 * group measures zero high, items fill rows of three with the spare width split evenly among the
 * gaps, and each row sits below a gap the size of the space_8 dimension.
 */
package com.galreria.photofilter.widget;

import android.view.View;

import com.galreria.photofilter.R;
import com.galreria.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IconTextGroupLayoutTest {

    /**
     * The width is fixed at 600 and the height unspecified, so the group's measured height comes
     * from its own rows.
     */
    private static void layout(IconTextGroupLayout group) {
        group.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, group.getMeasuredWidth(), group.getMeasuredHeight());
    }

    @Test
    public void columnsShareTheSpareWidthAndRowsStackBelowGaps() {
        IconTextGroupLayout group = new IconTextGroupLayout(RuntimeEnvironment.getApplication());
        layout(group);
        assertEquals(0, group.getMeasuredHeight());
        for (int i = 0; i < 4; i++) {
            IconTextItem item = new IconTextItem();
            item.iconSize = 100;
            item.text = "item " + i;
            group.addItem(item);
        }
        layout(group);
        int space = ResourceUtils.getDimensionPixelSize(R.dimen.space_8);
        int row = group.getChildAt(0).getMeasuredHeight();
        assertEquals(600, group.getMeasuredWidth());
        assertEquals(2 * (space + row), group.getMeasuredHeight());
        // Three 100 px columns leave 300 px, split into four 75 px gaps, so the lefts are 75, 250
        // and 425; the fourth item wraps to a new row at 75.
        int[] lefts = {75, 250, 425, 75};
        for (int i = 0; i < 4; i++) {
            View child = group.getChildAt(i);
            assertEquals(lefts[i], child.getLeft());
            assertEquals(100, child.getWidth());
            assertEquals(i < 3 ? space : 2 * space + row, child.getTop());
        }
        group.removeViews(2, 2);
        layout(group);
        assertEquals(space + row, group.getMeasuredHeight());
        // Two items leave 400 px spare for three gaps of 133 after integer division, so the lefts
        // are 133 and 133+100+133 = 366.
        assertEquals(133, group.getChildAt(0).getLeft());
        assertEquals(366, group.getChildAt(1).getLeft());
    }
}
