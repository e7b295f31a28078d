/*
 * Stand-in for the GPU renderer (GPUImage), computing the effects on the CPU.
 * Shows the image as rendered through the current filter, fitted to the view; rendering happens
 * on the calling thread.
 */
package com.galreria.photofilter.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {

    private Bitmap image;
    private GPUImageFilter filter;
    private Bitmap rendered;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        // CENTER_INSIDE, the only type, fits the whole image into the view.
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    /**
     * Renders the image through the current filter and shows the result.
     */
    public void requestRender() {
        if (image == null) {
            rendered = null;
        } else if (filter == null) {
            rendered = image;
        } else {
            rendered = filter.apply(image);
        }
        setImageBitmap(rendered);
    }

    /**
     * Hands the rendered bitmap, or null without an image, to the callback.
     */
    public void capture(CaptureCallback callback) {
        callback.onCaptured(rendered);
    }

    public interface CaptureCallback {
        void onCaptured(Bitmap bitmap);
    }
}
