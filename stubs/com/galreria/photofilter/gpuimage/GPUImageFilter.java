/*
 * Stand-in for the GPU renderer (GPUImage), computing the effects on the CPU.
 * A filter for one FilterType with its current value. Until a
 * GPUImageFilterTools.FilterAdjuster sets the value it is the FilterList default of the type.
 */
package com.galreria.photofilter.gpuimage;

import android.graphics.Bitmap;

import com.galreria.photofilter.effect.FilterType;

public class GPUImageFilter {

    private final FilterType type;
    /**
     * PIXELATION: block size in px; EMBOSS: intensity; POSTERIZE: colour levels; TOON: edge
     * threshold in tenths of full contrast; SOBEL_EDGE: edge strength. Other types use no value.
     */
    float value;

    GPUImageFilter(FilterType type) {
        this.type = type;
        switch (type) {
            case PIXELATION:
                value = 20;
                break;
            case EMBOSS:
                value = 3.5f;
                break;
            case POSTERIZE:
                value = 5;
                break;
            case TOON:
            case SOBEL_EDGE:
                value = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap with the effect applied; the source is left as it is.
     */
    Bitmap apply(Bitmap source) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        switch (type) {
            case PIXELATION:
                pixelate(pixels, w, h, Math.max(1, Math.round(value)));
                break;
            case SKETCH:
                sketch(pixels, w, h);
                break;
            case EMBOSS:
                emboss(pixels, w, h, value);
                break;
            case POSTERIZE:
                posterize(pixels, Math.max(1, Math.round(value)));
                break;
            case HALFTONE:
                halftone(pixels, w, h);
                break;
            case INVERT:
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] ^= 0x00FFFFFF;
                }
                break;
            case TOON:
                toon(pixels, w, h, value / 10.0f * 255.0f);
                break;
            case SOBEL_EDGE:
                sobelEdge(pixels, w, h, value);
                break;
            default:
                break;
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Each size x size block takes the average colour of its pixels.
     */
    private static void pixelate(int[] pixels, int w, int h, int size) {
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int ey = Math.min(by + size, h);
                int ex = Math.min(bx + size, w);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int c = pixels[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                    }
                }
                int n = (ey - by) * (ex - bx);
                int avg = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        pixels[y * w + x] = avg;
                    }
                }
            }
        }
    }

    /**
     * The inverted edge magnitude of the grey image: dark lines on white.
     */
    private static void sketch(int[] pixels, int w, int h) {
        float[] magnitude = sobel(grey(pixels), w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = withGrey(pixels[i], 255 - clamp(magnitude[i]));
        }
    }

    /**
     * The 3x3 emboss kernel of GPUImage, scaled by the intensity, on each colour channel.
     */
    private static void emboss(int[] pixels, int w, int h, float intensity) {
        float[] kernel = {
                -2 * intensity, -intensity, 0,
                -intensity, 1, intensity,
                0, intensity, 2 * intensity};
        int[] source = pixels.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    int sx = Math.min(Math.max(x + k % 3 - 1, 0), w - 1);
                    int sy = Math.min(Math.max(y + k / 3 - 1, 0), h - 1);
                    int c = source[sy * w + sx];
                    r += kernel[k] * ((c >> 16) & 0xFF);
                    g += kernel[k] * ((c >> 8) & 0xFF);
                    b += kernel[k] * (c & 0xFF);
                }
                int i = y * w + x;
                pixels[i] = (source[i] & 0xFF000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
            }
        }
    }

    private static void posterize(int[] pixels, int levels) {
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = quantize(pixels[i], levels);
        }
    }

    /**
     * Black dots on white, one per cell, larger where the picture is darker.
     */
    private static void halftone(int[] pixels, int w, int h) {
        int cell = Math.max(4, w / 100);
        int[] grey = grey(pixels);
        for (int y = 0; y < h; y++) {
            int cy = y / cell * cell;
            for (int x = 0; x < w; x++) {
                int cx = x / cell * cell;
                float luminance = grey[Math.min(cy + cell / 2, h - 1) * w + Math.min(cx + cell / 2, w - 1)] / 255.0f;
                float radius = cell / 2.0f * (1 - luminance);
                float dx = x + 0.5f - (cx + cell / 2.0f);
                float dy = y + 0.5f - (cy + cell / 2.0f);
                int i = y * w + x;
                pixels[i] = withGrey(pixels[i], dx * dx + dy * dy < radius * radius ? 0 : 255);
            }
        }
    }

    /**
     * Colours quantized to 10 levels, with black where the edge magnitude passes the threshold.
     */
    private static void toon(int[] pixels, int w, int h, float threshold) {
        float[] magnitude = sobel(grey(pixels), w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = magnitude[i] > threshold ? withGrey(pixels[i], 0) : quantize(pixels[i], 10);
        }
    }

    /**
     * White edges on black: the edge magnitude of the grey image times the strength.
     */
    private static void sobelEdge(int[] pixels, int w, int h, float strength) {
        float[] magnitude = sobel(grey(pixels), w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = withGrey(pixels[i], clamp(magnitude[i] * strength));
        }
    }

    private static int[] grey(int[] pixels) {
        int[] grey = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            grey[i] = clamp(0.2125f * ((c >> 16) & 0xFF) + 0.7154f * ((c >> 8) & 0xFF) + 0.0721f * (c & 0xFF));
        }
        return grey;
    }

    /**
     * Sobel gradient magnitude of a 0..255 grey image; the edge pixels repeat outward.
     */
    private static float[] sobel(int[] grey, int w, int h) {
        float[] magnitude = new float[grey.length];
        for (int y = 0; y < h; y++) {
            int up = Math.max(y - 1, 0) * w;
            int row = y * w;
            int down = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int left = Math.max(x - 1, 0);
                int right = Math.min(x + 1, w - 1);
                int gx = grey[up + right] + 2 * grey[row + right] + grey[down + right]
                        - grey[up + left] - 2 * grey[row + left] - grey[down + left];
                int gy = grey[down + left] + 2 * grey[down + x] + grey[down + right]
                        - grey[up + left] - 2 * grey[up + x] - grey[up + right];
                magnitude[row + x] = (float) Math.sqrt(gx * gx + gy * gy);
            }
        }
        return magnitude;
    }

    private static int quantize(int c, int levels) {
        return (c & 0xFF000000) | quantizeChannel((c >> 16) & 0xFF, levels) << 16
                | quantizeChannel((c >> 8) & 0xFF, levels) << 8 | quantizeChannel(c & 0xFF, levels);
    }

    private static int quantizeChannel(int value, int levels) {
        return clamp((float) Math.floor(value / 255.0f * levels + 0.5f) / levels * 255.0f);
    }

    /**
     * The grey value with the alpha of c.
     */
    private static int withGrey(int c, int grey) {
        return (c & 0xFF000000) | grey << 16 | grey << 8 | grey;
    }

    private static int clamp(float value) {
        return Math.min(Math.max(Math.round(value), 0), 255);
    }
}
