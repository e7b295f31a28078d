package com.galreria.framework;

/**
 * Answers secure only while the product's native "appsecurity" library is loaded.
 */
public class SecurityChecker {
    private static SecurityChecker instance;

    private boolean loadFailed;

    public static synchronized SecurityChecker getInstance() {
        if (instance == null) {
            instance = new SecurityChecker();
        }
        return instance;
    }

    public void onLoadFailed() {
        loadFailed = true;
    }

    public boolean isSecure() {
        if (loadFailed) {
            return false;
        }
        try {
            // loading a library that is already loaded does nothing
            System.loadLibrary("appsecurity");
            return true;
        } catch (Throwable t) {
            loadFailed = true;
            return false;
        }
    }
}
