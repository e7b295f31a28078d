/*
 * ImageView that redraws at half opacity while pressed and at full opacity otherwise, hooked on
 * drawable-state changes.
 */
package com.galreria.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView that dims while pressed.
 */
public class AlphaImageView extends ImageView {

    public AlphaImageView(Context context) {
        super(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}
