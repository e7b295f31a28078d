package com.galreria.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * ViewPager whose items wrap around: an item past the last goes back to the first.
 */
public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count > 0 && item >= count) {
            item = item % count;
        }
        super.setCurrentItem(item, smoothScroll);
    }
}
