/*
 * Schedules a runnable on a view by platform level: PostCompatApi16.postOnAnimation from API 16,
 * otherwise a 16 ms delayed post.
 */
package com.galreria.photopreview;

import android.os.Build;
import android.view.View;

/** 兼容API16一下的消息处理*/
public class PostCompat {

    /** post runnable to view */
    public static void post(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= 16) {
            PostCompatApi16.postOnAnimation(view, runnable);
        } else {
            view.postDelayed(runnable, 16);
        }
    }
}
