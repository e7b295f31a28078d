package com.galreria.framework;

/**
 * What a page asks of the controller that shows it.
 */
public interface PageManager {
    void closeWindow(ActivityPage page, boolean anim);

    boolean onPageBack(ActivityPage page);
}
