/*
 * Stand-in for the GPU renderer (GPUImage), computing the effects on the CPU.
 * Holds the scale type GPUImageView takes.
 */
package com.galreria.photofilter.gpuimage;

public class GPUImage {

    public enum ScaleType {
        CENTER_INSIDE
    }
}
