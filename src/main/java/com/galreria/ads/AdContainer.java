/*
 * Frame that holds an ad and reports, through the tab pager's scroll-blocker hook, whether a touch
 * is currently in progress on it.
 */
package com.galreria.ads;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.galreria.widget.TabPager;

/**
 * 用于广告容器，当触摸时不要让Tab切页
 */
public class AdContainer extends FrameLayout implements TabPager.ScrollBlocker {

	public AdContainer(Context context) {
		super(context);
	}

	/**
	 * Ignores direction and blocks both ways for as long as a finger is down inside the container.
	 */
	@Override
	public boolean blockScroll(boolean isLeft) {
		return touched;
	}

	/**
	 * Tracks the gesture before normal dispatch; cancel ends it as well as up, so an intercepted
	 * gesture cannot leave swiping blocked.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			touched = true;
		} else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			touched = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean touched = false;
}
