package com.galreria.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen-based image sizes
 */
public class ImageSize {

    /** Decode size used before a view knows its own size. */
    public static final int DEFAULT_WIDTH = 720;
    public static final int DEFAULT_HEIGHT = 480;

    private static final int MAX_DECODE_SIZE = 2048;

    /** The screen size in pixels. */
    public static int width;
    public static int height;
    public static int screenHeight;

    /** The largest size an image is decoded for: the screen, at most 2048. */
    public static int maxWidth;
    public static int maxHeight;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        screenHeight = metrics.heightPixels;
        maxWidth = Math.min(width, MAX_DECODE_SIZE);
        maxHeight = Math.min(height, MAX_DECODE_SIZE);
    }
}
