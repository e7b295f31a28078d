/*
 * Looks up strings, drawables, colours, sizes and integers through the application context from
 * AppProvider, so callers need no context of their own. It also builds a two-state background from
 * plain colours.
 */
package com.galreria.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.galreria.framework.AppProvider;

/**
 * Resource lookups through the application context
 */
public class ResourceUtils {

    public static String getString(int id) {
        return AppProvider.getContext().getResources().getString(id);
    }

    /**
     * ContextCompat gives the same drawable and colour lookups on older and newer API levels.
     */
    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(AppProvider.getContext(), id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(AppProvider.getContext(), id);
    }

    public static int getDimensionPixelSize(int id) {
        return AppProvider.getContext().getResources().getDimensionPixelSize(id);
    }

    public static int getInteger(int id) {
        return AppProvider.getContext().getResources().getInteger(id);
    }

    /**
     * A drawable that shows pressedColor while pressed and normalColor otherwise.
     */
    public static StateListDrawable createStateListDrawable(int normalColor, int pressedColor) {
        // StateListDrawable uses the first entry whose states match. The pressed entry must come
        // before the empty set, which matches any state. Pressed: state_pressed matches the first
        // entry, giving pressedColor. Otherwise only the empty set matches, giving normalColor.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }
}
