/*
 * Static holder of the application context; it is null until BaseApplication.onCreate sets it.
 */
package com.galreria.framework;

import android.content.Context;

/**
 * Holds the application context.
 */
public class AppProvider {
    private static Context context;

    static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
