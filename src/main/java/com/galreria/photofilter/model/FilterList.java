/*
 * Provides one shared, lazily built list of eleven filter entries with their icons and value
 * ranges. Every call clears the selected flag on each entry before returning the same list
 * instance.
 */
package com.galreria.photofilter.model;

import com.galreria.photofilter.R;
import com.galreria.photofilter.effect.FilterType;

import java.util.ArrayList;

/**
 * Description : 滤镜列表
 */
public class FilterList {
    /**
     * Set on the first call so that the entries are added only once, even though getFilters is
     * called repeatedly.
     */
    private static boolean initialized = false;
    /**
     * Callers receive this exact list, so any changes they make to it or to its items persist for
     * later callers.
     */
    private static ArrayList<FilterItem> items = new ArrayList<FilterItem>();

    public static ArrayList<FilterItem> getFilters() {
        if (!initialized) {
            initialized = true;
            FilterItem lowPoly = new FilterItem();
            // Low poly has a range of 10..100 with a default of 25, but it is not marked
            // adjustable.
            lowPoly.iconRes = R.drawable.filter_icon_low_poly;
            lowPoly.filterType = FilterType.LowPoly;
            lowPoly.minValue = 10;
            lowPoly.maxValue = 100;
            lowPoly.defaultValue = 25;
            items.add(lowPoly);

            FilterItem blur = new FilterItem();
            blur.iconRes = R.drawable.filter_icon_blur;
            blur.filterType = FilterType.STACK_BLUR;
            // Blur has a range and a default of 30 but leaves adjustable false.
            blur.defaultValue = 30;
            blur.minValue = 1;
            blur.maxValue = 60;
            items.add(blur);

            FilterItem pixelation = new FilterItem();
            pixelation.iconRes = R.drawable.filter_icon_pixel;
            pixelation.filterType = FilterType.PIXELATION;
            pixelation.adjustable = true;
            pixelation.minValue = 1;
            pixelation.maxValue = 100;
            pixelation.defaultValue = 20;
            items.add(pixelation);

            // Grey sets no range fields, so hasRange() is false and the default value stays 0.
            FilterItem grey = new FilterItem();
            grey.iconRes = R.drawable.filter_icon_gray;
            grey.filterType = FilterType.GREY;
            items.add(grey);

            FilterItem sketch = new FilterItem();
            sketch.iconRes = R.drawable.filter_icon_skecth;
            sketch.filterType = FilterType.SKETCH;
            // Sketch is adjustable but its range stays 0..0, so hasRange() returns false;
            // adjustable and hasRange are independent. Halftone and invert below follow the same
            // pattern.
            sketch.adjustable = true;
            items.add(sketch);

            FilterItem emboss = new FilterItem();
            emboss.iconRes = R.drawable.filter_icon_emboss;
            emboss.filterType = FilterType.EMBOSS;
            emboss.adjustable = true;
            // Even with minValue 0, hasRange() returns true here because maxValue is 4.
            emboss.minValue = 0;
            emboss.maxValue = 4;
            emboss.defaultValue = 3.5f;
            items.add(emboss);

            FilterItem posterize = new FilterItem();
            posterize.iconRes = R.drawable.filter_icon_posterize;
            posterize.filterType = FilterType.POSTERIZE;
            posterize.adjustable = true;
            posterize.minValue = 2;
            posterize.maxValue = 8;
            posterize.defaultValue = 5;
            items.add(posterize);

            FilterItem halftone = new FilterItem();
            halftone.iconRes = R.drawable.filter_icon_half_toon;
            halftone.filterType = FilterType.HALFTONE;
            halftone.adjustable = true;
            items.add(halftone);

            FilterItem invert = new FilterItem();
            invert.iconRes = R.drawable.filter_icon_invert;
            invert.filterType = FilterType.INVERT;
            invert.adjustable = true;
            items.add(invert);


            FilterItem toon = new FilterItem();
            toon.iconRes = R.drawable.filter_icon_toon;
            toon.filterType = FilterType.TOON;
            toon.adjustable = true;
            toon.minValue = 0;
            toon.maxValue = 5;
            toon.defaultValue = 2;
            items.add(toon);

            FilterItem sobel = new FilterItem();
            sobel.iconRes = R.drawable.filter_icon_sobel;
            sobel.filterType = FilterType.SOBEL_EDGE;
            sobel.adjustable = true;
            sobel.minValue = 0;
            sobel.maxValue = 5;
            sobel.defaultValue = 2;
            items.add(sobel);

        }

        // Clearing selected on each call means the list always comes back with nothing selected.
        for (FilterItem item : items) {
            item.selected = false;
        }
        return items;
    }
}
