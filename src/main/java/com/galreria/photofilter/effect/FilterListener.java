package com.galreria.photofilter.effect;

import android.graphics.Bitmap;

/**
 * A filter callback interface
 */
public interface FilterListener {
    /**
     * type is params.type when the result is reported. result is null when there was no source.
     */
    void onFilterResult(FilterType type, Bitmap result);
}
