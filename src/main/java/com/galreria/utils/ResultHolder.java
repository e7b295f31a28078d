package com.galreria.utils;

import android.graphics.Bitmap;

/**
 * Carries a saved path or a decoded bitmap from a background runnable to its completion runnable.
 */
public class ResultHolder {
    public String path;
    public Bitmap bitmap;
}
