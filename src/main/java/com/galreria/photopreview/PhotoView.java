package com.galreria.photopreview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a preview photo fitted to the centre.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
