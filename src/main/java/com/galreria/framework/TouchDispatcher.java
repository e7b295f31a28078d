package com.galreria.framework;

/**
 * Touch dispatch policy of a view.
 */
public class TouchDispatcher {

    public interface InterceptPolicy {
        boolean canIntercept();
    }
}
