/*
 * Blurs a bitmap with a stack blur, which approximates a Gaussian by weighting samples in a tent
 * shape. Each pass first runs over every row, storing per-channel results in r, g and b. It then
 * runs over every column, reading those arrays and writing packed pixels back into src. The next
 * pass therefore starts from an image that has already been blurred in both directions. One to
 * three passes run, alpha is kept from the source, and the result is written back into the bitmap.
 */
package com.galreria.photofilter.effect;

import android.graphics.Bitmap;

/**
 * Description : 模糊(Quasi Gaussian 模糊算法)
 */
public class StackBlur {

    /**
     * When canReuseInBitmap is true, srcBitmap itself is modified and returned; otherwise a
     * mutable copy is blurred. passing is clamped to 1..3 and radius to at least 1.
     */
    public static Bitmap stackBlur(Bitmap srcBitmap, int radius, int passing, boolean canReuseInBitmap)
    {
        Bitmap bitmap;

        if (canReuseInBitmap) {
            bitmap = srcBitmap;
        } else {
            bitmap = srcBitmap.copy(srcBitmap.getConfig(), true);
        }

        if ( passing < 1 ) {
            passing = 1;
        }

        if ( passing > 3 ) {
            passing = 3;
        }

        if ( radius < 1 ) {
            radius = 1;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthMinus1 = width - 1;
        int heightMinus1 = height - 1;
        int size = width * height;
        int windowSize = radius + radius + 1;

        int r[] = new int[size];
        int g[] = new int[size];
        int b[] = new int[size];
        int w_h_Max[] = new int[Math.max(width, height)];
        // divSum is (radius+1)², which equals the sum of the tent weights. For radius 2 the window
        // is 5, (5+1)>>1 = 3, divSum = 9, and the weights 1,2,3,2,1 also sum to 9.
        int divSum = (windowSize + 1) >> 1;
        divSum *= divSum;
        int tableSize = 256 * divSum;
        // dv maps every weighted sum, at most 255*divSum, to sum/divSum, which avoids a division
        // per pixel. At radius 60 the table holds 256*3721 = 952,576 entries.
        int dv[] = new int[tableSize];
        for (int i = 0; i < tableSize; i++) {
            dv[i] = (i / divSum);
        }

        // d is a circular buffer holding the RGB of each of the windowSize samples; stackpointer
        // marks its centre.
        int d[][] = new int[windowSize][3];

        // sum_in_* totals the samples right of the centre, which are still gaining weight.
        // sum_out_* totals the centre and the samples left of it, which lose weight as the window
        // slides. rsum, gsum and bsum hold the weighted totals.
        int sum_in_r, sum_in_g, sum_in_b, sum_out_r, sum_out_g, sum_out_b;

        int src[] = new int[size];
        bitmap.getPixels(src,0,width,0,0,width,height);

        int p, yp, yi, yw, x;

        int radiusPlus = radius + 1;
        int rsum, gsum, bsum;

        while (passing-- > 0) {
            yw = yi = 0;
            for (int y = 0; y < height; y++) {
                rsum = gsum = bsum = sum_in_r = sum_in_g = sum_in_b = sum_out_r = sum_out_g = sum_out_b = 0;
                for (int i = -radius; i <= radius; i++) {
                    // Taps left of the image repeat column 0, and taps past the right edge repeat
                    // the last column.
                    p = src[yi + Math.min(widthMinus1, Math.max(i, 0))];
                    int[] sir = d[i + radius];
                    sir[0] = (p & 0xff0000) >> 16;
                    sir[1] = (p & 0x00ff00) >> 8;
                    sir[2] = (p & 0x0000ff);
                    int rbs = radiusPlus - Math.abs(i);
                    rsum += sir[0] * rbs;
                    gsum += sir[1] * rbs;
                    bsum += sir[2] * rbs;
                    // The centre tap (i == 0) goes into the out sums together with the left-side
                    // taps.
                    if (i > 0) {
                        sum_in_r += sir[0];
                        sum_in_g += sir[1];
                        sum_in_b += sir[2];
                    } else {
                        sum_out_r += sir[0];
                        sum_out_g += sir[1];
                        sum_out_b += sir[2];
                    }
                }
                int stackpointer = radius;
                for (x = 0; x < width; x++) {
                    r[yi] = dv[rsum];
                    g[yi] = dv[gsum];
                    b[yi] = dv[bsum];
                    // Sliding one step drops one weight unit from every left-side sample, and
                    // subtracting the out sums does exactly that.
                    rsum -= sum_out_r;
                    gsum -= sum_out_g;
                    bsum -= sum_out_b;
                    // This slot holds the oldest sample. It is removed from the out sums and then
                    // reused for the entering pixel at x+radius+1.
                    int[] stackIn = d[(stackpointer - radius + windowSize) % windowSize];
                    sum_out_r -= stackIn[0];
                    sum_out_g -= stackIn[1];
                    sum_out_b -= stackIn[2];
                    if (y == 0) {
                        // w_h_Max is filled on the first row and reused for the remaining rows,
                        // because the clamped column depends only on x. The vertical loop refills
                        // the same array, and each pass's first row refills it again before use.
                        w_h_Max[x] = Math.min(x + radius + 1, widthMinus1);
                    }
                    p = src[yw + w_h_Max[x]];
                    stackIn[0] = (p & 0xff0000) >> 16;
                    stackIn[1] = (p & 0x00ff00) >> 8;
                    stackIn[2] = (p & 0x0000ff);
                    sum_in_r += stackIn[0];
                    sum_in_g += stackIn[1];
                    sum_in_b += stackIn[2];
                    rsum += sum_in_r;
                    gsum += sum_in_g;
                    bsum += sum_in_b;
                    // After advancing, the new centre sample moves from the in sums to the out
                    // sums.
                    stackpointer = (stackpointer + 1) % windowSize;
                    int[] stackout = d[stackpointer % windowSize];
                    sum_out_r += stackout[0];
                    sum_out_g += stackout[1];
                    sum_out_b += stackout[2];
                    sum_in_r -= stackout[0];
                    sum_in_g -= stackout[1];
                    sum_in_b -= stackout[2];
                    yi++;
                }
                yw += width;
            }
            for (x = 0; x < width; x++) {
                rsum = gsum = bsum = sum_in_r = sum_in_g = sum_in_b = sum_out_r = sum_out_g = sum_out_b = 0;
                // yp starts radius rows above the top, and Math.max(0, yp) makes those taps repeat
                // row 0.
                yp = -radius * width;
                for (int i = -radius; i <= radius; i++) {
                    yi = Math.max(0, yp) + x;
                    int[] sir = d[i + radius];
                    sir[0] = r[yi];
                    sir[1] = g[yi];
                    sir[2] = b[yi];
                    int rbs = radiusPlus - Math.abs(i);
                    rsum += r[yi] * rbs;
                    gsum += g[yi] * rbs;
                    bsum += b[yi] * rbs;
                    if (i > 0) {
                        sum_in_r += sir[0];
                        sum_in_g += sir[1];
                        sum_in_b += sir[2];
                    } else {
                        sum_out_r += sir[0];
                        sum_out_g += sir[1];
                        sum_out_b += sir[2];
                    }
                    if (i < heightMinus1) {
                        yp += width;
                    }
                }
                yi = x;
                int stackpointer = radius;
                for (int y = 0; y < height; y++) {
                    // The alpha bits of the source pixel are kept, and the blurred RGB values are
                    // packed in beside them.
                    src[yi] = (src[yi] & 0xff000000)
                            | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                    rsum -= sum_out_r;
                    gsum -= sum_out_g;
                    bsum -= sum_out_b;
                    int[] stackIn = d[(stackpointer - radius + windowSize) % windowSize];
                    sum_out_r -= stackIn[0];
                    sum_out_g -= stackIn[1];
                    sum_out_b -= stackIn[2];
                    if (x == 0) {
                        // Here w_h_Max holds a row offset, already multiplied by width, for row
                        // y+radius+1 clamped to the last row.
                        w_h_Max[y] = Math.min(y + radiusPlus, heightMinus1) * width;
                    }
                    p = x + w_h_Max[y];
                    stackIn[0] = r[p];
                    stackIn[1] = g[p];
                    stackIn[2] = b[p];
                    sum_in_r += stackIn[0];
                    sum_in_g += stackIn[1];
                    sum_in_b += stackIn[2];
                    rsum += sum_in_r;
                    gsum += sum_in_g;
                    bsum += sum_in_b;
                    stackpointer = (stackpointer + 1) % windowSize;
                    int[] stackout = d[stackpointer];
                    sum_out_r += stackout[0];
                    sum_out_g += stackout[1];
                    sum_out_b += stackout[2];
                    sum_in_r -= stackout[0];
                    sum_in_g -= stackout[1];
                    sum_in_b -= stackout[2];
                    yi += width;
                }
            }
        }

        bitmap.setPixels(src, 0, width, 0, 0, width, height);

        return bitmap;
    }
}
