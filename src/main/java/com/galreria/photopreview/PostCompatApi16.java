package com.galreria.photopreview;

import android.annotation.TargetApi;
import android.view.View;

/** posts on the next animation frame (API 16+) */
@TargetApi(16)
public class PostCompatApi16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
