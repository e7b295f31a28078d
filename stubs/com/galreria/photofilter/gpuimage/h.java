/*
 * Stand-in for the GPU renderer (GPUImage), computing the effects on the CPU.
 * Makes the filter for a FilterType; its nested class a adjusts that filter's value.
 */
package com.galreria.photofilter.gpuimage;

import com.galreria.photofilter.effect.FilterType;

public class h {

    public static f a(FilterType type) {
        return new f(type);
    }

    /**
     * Maps a 0..100 percent onto the filter's value range.
     */
    public static class a {
        private final f filter;
        private final float min;
        private final float max;

        public a(f filter, float min, float max) {
            this.filter = filter;
            this.min = min;
            this.max = max;
        }

        public void a(int percent) {
            filter.value = min + (max - min) * percent / 100.0f;
        }
    }
}
