package com.galreria.framework;

import android.content.Context;
import android.os.Message;

/**
 * Base of the controllers: handles the messages it registers for and the back and close
 * requests of its pages. Built while the activity is created.
 */
public class ControllerBase implements PageManager {
    protected Context context;
    protected WindowStack windowStack;

    public ControllerBase() {
        ActivityStack stack = ActivityStack.getInstance();
        context = stack.getActivity();
        windowStack = stack.getWindowStack();
    }

    protected void registerMessage(int what) {
        EventBus.getInstance().register(this, what);
    }

    public void handleMessage(Message message) {
    }

    public Object handleMessageForResult(Message message) {
        handleMessage(message);
        return null;
    }

    public ActivityPage getCurrentPage() {
        return windowStack.getCurrentWindow();
    }

    @Override
    public void closeWindow(ActivityPage page, boolean anim) {
        windowStack.closeWindow(page, anim);
    }

    /** closes the page, unless it is the root window */
    @Override
    public boolean onPageBack(ActivityPage page) {
        if (page == windowStack.getRootWindow()) {
            return false;
        }
        closeWindow(page, true);
        return true;
    }
}
