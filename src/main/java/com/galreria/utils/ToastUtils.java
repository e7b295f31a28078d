package com.galreria.utils;

import android.content.Context;
import android.widget.Toast;

import com.galreria.framework.AppProvider;

/**
 * Toast helpers
 */
public class ToastUtils {

    /** Shows the string briefly, from the application context. */
    public static void show(int resId) {
        Toast.makeText(AppProvider.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
