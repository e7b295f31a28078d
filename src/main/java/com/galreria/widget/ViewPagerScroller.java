/*
 * Scroller that ignores any requested duration: both startScroll overloads pass the duration fixed
 * in the constructor, so every scroll animates for that many milliseconds.
 */
package com.galreria.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose every scroll takes the same duration.
 */
public class ViewPagerScroller extends Scroller {

    private int duration;

    public ViewPagerScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The parameter shadows the field; this.duration is the fixed value.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
