/*
 * Reads the boolean "feature_toggle" from the online config preferences through the application
 * context, and gives false when it was never stored.
 */
package com.galreria.config;

import android.content.Context;

import com.galreria.framework.AppProvider;

/**
 * The "feature_toggle" online parameter.
 */
public class FeatureToggle {

    public static boolean isEnabled() {
        return AppProvider.getContext().getSharedPreferences(OnlineConfig.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean("feature_toggle", false);
    }
}
