/*
 * Filter kinds; FilterRenderer special-cases LowPoly, GREY and STACK_BLUR.
 */
package com.galreria.photofilter.effect;

public enum FilterType {
    NONE,
    LowPoly,
    GREY,
    STACK_BLUR,
    INVERT,
    PIXELATION,
    SOBEL_EDGE,
    POSTERIZE,
    EMBOSS,
    HALFTONE,
    SKETCH,
    TOON
}
