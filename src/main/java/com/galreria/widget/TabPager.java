package com.galreria.widget;

/**
 * Scroll rules that views give a tab pager.
 */
public class TabPager {

    /** Whether the view lets the pager scroll in the given direction. */
    public interface ScrollPolicy {
        boolean canScroll(boolean forward);
    }

    /** Whether the view blocks the pager from scrolling in the given direction. */
    public interface ScrollBlocker {
        boolean blockScroll(boolean isLeft);
    }
}
