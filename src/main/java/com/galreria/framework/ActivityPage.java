/*
 * Base view of each page in WindowStack: a white, clickable FrameLayout whose base layer holds the
 * content. The back key and a rightward swipe ask its PageManager to go back or to close it.
 * WindowStack reads popBackWindowAfterPush and calls onStateChange with the state codes listed
 * there.
 */
package com.galreria.framework;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page of the activity's WindowStack. Content goes into its base layer.
 */
public class ActivityPage extends FrameLayout {
    protected PageManager pageManager;

    /**
     * Fills the page; subclasses may add views above it, as PageBase does for its title bar.
     */
    private final FrameLayout baseLayer;
    private final WindowDismissHelper dismissHelper = new WindowDismissHelper();
    private boolean swipeEnabled = true;
    /**
     * When true, WindowStack removes the page below right after this one is pushed.
     */
    private boolean popBackWindowAfterPush;

    public ActivityPage(Context context, PageManager pageManager, boolean fullScreen) {
        super(context);
        this.pageManager = pageManager;
        // opaque and clickable, so the page below neither shows nor takes touches
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        baseLayer = new FrameLayout(context);
        addView(baseLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getBaseLayer() {
        return baseLayer;
    }

    public FrameLayout.LayoutParams getContentLPForBaseLayer() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setEnableSwipeGesture(boolean enable) {
        swipeEnabled = enable;
    }

    public void setPopBackWindowAfterPush(boolean popBack) {
        popBackWindowAfterPush = popBack;
    }

    boolean isPopBackWindowAfterPush() {
        return popBackWindowAfterPush;
    }

    protected void onStateChange(int state) {
    }

    public boolean handleBackKey() {
        // The result tells whether the manager handled it; ControllerBase answers false for the
        // root window and leaves it open.
        return pageManager.onPageBack(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both down and up of the back key are consumed; acting only on up gives one back step
            // per press.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                handleBackKey();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // judged before the children see the event, while they still report their touch
        if (swipeEnabled && dismissHelper.onTouch(event, getWidth())) {
            // A page that implements WindowDismissHelper.Callback can veto the swipe; other pages
            // close on it.
            boolean canDismiss = !(this instanceof WindowDismissHelper.Callback)
                    || ((WindowDismissHelper.Callback) this).canDismiss();
            if (canDismiss) {
                pageManager.closeWindow(this, true);
            }
        }
        // The event still reaches the children, so they also receive the finishing up event.
        return super.dispatchTouchEvent(event);
    }
}
