/*
 * A SeekBar that remembers whether a touch is currently down on it, so other code can poll
 * isTracking while progress changes.
 */
package com.galreria.photofilter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {
    private boolean tracking = false;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN sets the flag and only UP or CANCEL clears it; MOVE and every other action
        // leave it as it was.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                break;
        }
        // The flag is updated before the base class handles the event, so listeners called during
        // that handling already see the new state.
        return super.onTouchEvent(event);
    }


    public boolean isTracking() {
        return tracking;
    }

}
