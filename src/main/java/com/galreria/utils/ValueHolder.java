package com.galreria.utils;

/**
 * Carries a value from a background runnable to its completion runnable.
 */
public class ValueHolder {
    public Object value;
}
