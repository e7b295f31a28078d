/*
 * Application class that adds nothing to BaseApplication's start-up.
 */
package com.galreria.photofilter;

import com.galreria.framework.BaseApplication;

/**
 * PhotoFilter Application
 *
 */
public class PhotoFilterApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
