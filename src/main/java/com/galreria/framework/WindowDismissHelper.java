package com.galreria.framework;

import android.view.MotionEvent;

/**
 * Swipe to the right that closes a page: a gesture whose horizontal run to the right passes a
 * third of the page width, and is at least twice its vertical run.
 */
public class WindowDismissHelper {

    public interface Callback {
        boolean canDismiss();
    }

    private float downX;
    private float downY;

    /** Feeds one touch event; answers true when the gesture ends as a dismissing swipe. */
    public boolean onTouch(MotionEvent event, int width) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = Math.abs(event.getY() - downY);
            return dx > width / 3f && dx >= 2 * dy;
        }
        return false;
    }
}
