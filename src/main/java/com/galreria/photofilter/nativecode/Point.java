package com.galreria.photofilter.nativecode;

/**
 * A point; liblowpoly constructs it through JNI with the (II)V constructor.
 */
public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
