package com.galreria.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * View helpers
 */
public class ViewUtils {

    /** Dims the view while it is pressed; the touch still goes on to the view. */
    public static void applyTouchFeedback(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
