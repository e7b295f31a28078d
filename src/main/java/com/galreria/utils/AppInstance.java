package com.galreria.utils;

import com.galreria.framework.AppProvider;

/**
 * Facts about the installed app
 */
public class AppInstance {

    private static final AppInstance instance = new AppInstance();

    public static AppInstance getInstance() {
        return instance;
    }

    /** The app's private data directory. */
    public String getDataDir() {
        return AppProvider.getContext().getApplicationInfo().dataDir;
    }
}
