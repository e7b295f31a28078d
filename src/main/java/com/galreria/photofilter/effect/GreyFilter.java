/*
 * Converts a bitmap to grey by weighting red, green and blue by 0.3, 0.59 and 0.11, writing the
 * result into a new RGB_565 bitmap.
 */
package com.galreria.photofilter.effect;

import android.graphics.Bitmap;

public class GreyFilter {
    /**
     * Convert the src bitmap to greyscale
     * @param src source bitmap
     * @return grey one
     */
    public static Bitmap toGreyscale(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = pixels[w * y + x];
                // Example: pure red 0xFFFF0000 gives 0.3 * 255 = 76.5, truncated to 76, so the
                // pixel becomes the opaque grey 0xFF4C4C4C.
                int g = (int) (0.3 * ((c & 0x00FF0000) >> 16)
                        + 0.59 * ((c & 0x0000FF00) >> 8) + 0.11 * (c & 0x000000FF));
                pixels[w * y + x] = 0xFF00 << 16 | g << 16 | g << 8 | g;
            }
        }

        Bitmap grey = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        grey.setPixels(pixels, 0, w, 0, 0, w, h);
        return grey;
    }
}
