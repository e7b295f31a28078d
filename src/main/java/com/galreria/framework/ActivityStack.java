package com.galreria.framework;

import android.app.Activity;

/**
 * The running activity, whether it is in front, and its stack of pages.
 */
public class ActivityStack {
    private static ActivityStack instance;

    private final Activity activity;
    private final WindowStack windowStack;
    private boolean active;

    private ActivityStack(Activity activity, WindowStack windowStack) {
        this.activity = activity;
        this.windowStack = windowStack;
    }

    /**
     * A new activity starts with empty buses: the controllers and pages of an earlier one are
     * not reached any more.
     */
    static void register(Activity activity, WindowStack windowStack) {
        instance = new ActivityStack(activity, windowStack);
        EventBus.reset();
        MessageBus.reset();
    }

    /** null before an activity exists */
    public static ActivityStack getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public WindowStack getWindowStack() {
        return windowStack;
    }

    public boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }
}
