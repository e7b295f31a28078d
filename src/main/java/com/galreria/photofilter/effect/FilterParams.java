/*
 * Mutable render request shared by window and renderer: source image, filter type and tuning
 * values.
 */
package com.galreria.photofilter.effect;

import android.graphics.Bitmap;

public class FilterParams {
    // Input
    public Bitmap source;
    public FilterType type = FilterType.NONE;
    public float scale = 1.0f;
    public float strength = 10;
    public int radius = 2;

    public String imagePath;

}
