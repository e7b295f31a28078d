/*
 * Stand-in for the GPU renderer (GPUImage), computing the effects on the CPU.
 * Makes the filter for a FilterType; its nested FilterAdjuster adjusts that filter's value.
 */
package com.galreria.photofilter.gpuimage;

import com.galreria.photofilter.effect.FilterType;

public class GPUImageFilterTools {

    public static GPUImageFilter createFilterForType(FilterType type) {
        return new GPUImageFilter(type);
    }

    /**
     * Maps a 0..100 percent onto the filter's value range.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;
        private final float min;
        private final float max;

        public FilterAdjuster(GPUImageFilter filter, float min, float max) {
            this.filter = filter;
            this.min = min;
            this.max = max;
        }

        public void adjust(int percent) {
            filter.value = min + (max - min) * percent / 100.0f;
        }
    }
}
