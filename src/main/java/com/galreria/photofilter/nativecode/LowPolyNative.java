/*
 * Declares two static native methods, each taking a Bitmap and returning a list of Point.
 */
package com.galreria.photofilter.nativecode;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class LowPolyNative {
    public static native ArrayList<Point> lowPoly(Bitmap bitmap);

    public static native ArrayList<Point> sobel(Bitmap bitmap);
}
