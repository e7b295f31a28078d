/*
 * Sends every event to the Android log at info level under one tag.
 */
package com.galreria.stats;

import android.util.Log;

import java.util.HashMap;

/**
 * Writes each statistics event to the log.
 */
public class StatsReporter {
    private static final String TAG = "StatsReporter";

    public static void onEvent(String event) {
        Log.i(TAG, event);
    }

    /**
     * The tags are appended using HashMap's toString, for example "share {from=home}".
     */
    public static void onEventWithTags(String event, HashMap<String, String> tags) {
        Log.i(TAG, event + " " + tags);
    }
}
