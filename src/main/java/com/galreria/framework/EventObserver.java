package com.galreria.framework;

/**
 * Receives page events from the MessageBus.
 */
public interface EventObserver {
    void onEvent(PageEvent event);
}
