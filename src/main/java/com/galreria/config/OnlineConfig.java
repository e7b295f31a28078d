package com.galreria.config;

import android.content.Context;

/**
 * Online parameters, kept in the SharedPreferences "online_config". Nothing here fetches them.
 */
public class OnlineConfig {
    static final String PREFS_NAME = "online_config";

    /**
     * The app recommendation config (an XML string), or null when none is kept.
     */
    public static String getAppRecConfig(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString("app_rec_config", null);
    }

    /**
     * Whether only the online app records are listed.
     */
    public static boolean isOnlineOnly(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean("online_only", false);
    }
}
