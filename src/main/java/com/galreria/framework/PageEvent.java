package com.galreria.framework;

/**
 * A page event: its id and the data it carries.
 */
public class PageEvent {
    public int id;
    public Object data;

    public PageEvent(int id, Object data) {
        this.id = id;
        this.data = data;
    }

    public static PageEvent obtain(int id) {
        return new PageEvent(id, null);
    }
}
