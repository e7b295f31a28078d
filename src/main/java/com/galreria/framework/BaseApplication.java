package com.galreria.framework;

import android.app.Application;

import com.galreria.h.fileutil.StoragePaths;

/**
 * Application base: makes the context available and the storage paths ready.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppProvider.setContext(this);
        StoragePaths.init(this);
    }
}
