/*
 * Keeps the activity's pages in push order over a root ViewGroup, with the last one on top. It
 * adds or removes their views, optionally with 250 ms horizontal slides. Push, close and root
 * replacement send the pages their state codes in a fixed order. PAGE_SHOWN is posted for a newly
 * pushed page or for a page uncovered by closing the top.
 */
package com.galreria.framework;

import android.view.ViewGroup;

import com.galreria.framework.adapter.EventCodes;

import java.util.ArrayList;

/**
 * The activity's stack of pages over its content root. States given to the pages: 12 attached,
 * 1 first shown, 4 shown, 5 covered, 2 uncovered again, 13 removed.
 */
public class WindowStack {
    private static final long ANIM_DURATION = 250;

    private final ViewGroup root;
    private final ArrayList<ActivityPage> pages = new ArrayList<>();

    public WindowStack(ViewGroup root) {
        this.root = root;
    }

    /** replaces the stack with the page */
    public void setRootWindow(ActivityPage page) {
        while (!pages.isEmpty()) {
            ActivityPage old = pages.get(pages.size() - 1);
            // The page being made root is detached quietly, without state 13, so that pushWindow
            // can add it again as a fresh top.
            if (old == page) {
                pages.remove(old);
                root.removeView(old);
            } else {
                remove(old, false);
            }
        }
        pushWindow(page, false);
    }

    public ActivityPage getRootWindow() {
        return pages.isEmpty() ? null : pages.get(0);
    }

    public ActivityPage getCurrentWindow() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public void pushWindow(ActivityPage page) {
        pushWindow(page, false);
    }

    public void pushWindow(ActivityPage page, boolean anim) {
        ActivityPage covered = getCurrentWindow();
        if (covered != null) {
            // The current top learns it is covered before the new page is attached.
            covered.onStateChange(5);
        }
        pages.add(page);
        root.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (anim) {
            // The page starts one root width to the right and slides to 0.
            page.setTranslationX(root.getWidth());
            page.animate().translationX(0).setDuration(ANIM_DURATION);
        }
        page.onStateChange(12);
        page.onStateChange(1);
        page.onStateChange(4);
        // The covered page is removed without animation after the new one is shown; e.g. stack [A]
        // plus B with this flag gives [B].
        if (covered != null && page.isPopBackWindowAfterPush()) {
            remove(covered, false);
        }
        notifyShown(page);
    }

    public void closeWindow(ActivityPage page, boolean anim) {
        boolean wasTop = page == getCurrentWindow();
        // A page that is not in the stack is ignored.
        if (!remove(page, anim)) {
            return;
        }
        ActivityPage top = getCurrentWindow();
        // Only closing the top uncovers a page; closing one below leaves the top's state
        // unchanged.
        if (wasTop && top != null) {
            top.onStateChange(2);
            notifyShown(top);
        }
    }

    /** gives the top page state 2 again */
    public void updateState(boolean anim) {
        ActivityPage top = getCurrentWindow();
        if (top != null) {
            top.onStateChange(2);
        }
    }

    private boolean remove(final ActivityPage page, boolean anim) {
        if (!pages.remove(page)) {
            return false;
        }
        if (anim) {
            // The view stays in root until the slide ends, but it has already left pages, so
            // getCurrentWindow no longer returns it.
            page.animate().translationX(root.getWidth()).setDuration(ANIM_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            root.removeView(page);
                        }
                    });
        } else {
            root.removeView(page);
        }
        // Sent at once, even while the slide is still running.
        page.onStateChange(13);
        return true;
    }

    private void notifyShown(ActivityPage page) {
        MessageBus.getInstance().post(new PageEvent(EventCodes.PAGE_SHOWN, page));
    }
}
