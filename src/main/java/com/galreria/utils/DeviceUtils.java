package com.galreria.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.galreria.framework.ActivityStack;

/**
 * Window and screen helpers
 */
public class DeviceUtils {

    /** True when the current activity's window draws under a translucent status bar. */
    public static boolean hasTranslucentStatusBar() {
        ActivityStack stack = ActivityStack.getInstance();
        Activity activity = stack == null ? null : stack.getActivity();
        if (activity == null) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /** The system status bar height in pixels, 0 when the system does not define it. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
