/*
 * Returns an int from 0 up to but not including a positive maxValue, truncating a scaled
 * Math.random().
 */
package com.galreria.photofilter.nativecode;

public class Helper {
    public static int random(int maxValue) {
        return (int) (Math.random() * maxValue);
    }
}
