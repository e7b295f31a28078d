/*
 * Carries the three arguments of onActivityResult unchanged as the data of an ACTIVITY_RESULT page
 * event; data may be null.
 */
package com.galreria.framework;

import android.content.Intent;

/**
 * Data of an ACTIVITY_RESULT event.
 */
public class ActivityResultEvent {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
