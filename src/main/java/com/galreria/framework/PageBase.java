/*
 * Page that stacks an optional title bar over the base layer and fills the base layer with the
 * view from createContentView, both built in the constructor. Subclasses change them by overriding
 * onCreateTitleBar or createContentView. It implements EventObserver with an empty onEvent.
 */
package com.galreria.framework;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreria.photofilter.R;
import com.galreria.utils.ResourceUtils;

/**
 * A page with a title bar above its content, unless it is full screen.
 */
public class PageBase extends ActivityPage implements EventObserver {
    private TextView titleView;

    public PageBase(Context context, PageManager pageManager) {
        this(context, pageManager, false);
    }

    public PageBase(Context context, PageManager pageManager, boolean fullScreen) {
        super(context, pageManager, fullScreen);
        if (!fullScreen) {
            View titleBar = onCreateTitleBar();
            if (titleBar != null) {
                int height = ResourceUtils.getDimensionPixelSize(R.dimen.title_bar_height);
                // The title bar lies over the base layer, whose top margin is set to the same
                // height, so a bar of height h pushes the content h pixels down.
                addView(titleBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                ((FrameLayout.LayoutParams) getBaseLayer().getLayoutParams()).topMargin = height;
            }
        }
        // Called from the constructor, before a subclass's field initializers and constructor body
        // run, so an override must not rely on the subclass's own fields.
        View content = createContentView();
        if (content != null) {
            getBaseLayer().addView(content, getContentLPForBaseLayer());
        }
    }

    /** default: a back button and the title */
    protected View onCreateTitleBar() {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(ResourceUtils.getColor(R.color.title_bar_bg));
        TextView back = new TextView(getContext());
        back.setText(R.string.back);
        back.setTextColor(Color.WHITE);
        back.setPadding(24, 0, 24, 0);
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as the hardware back key, through the page manager.
                handleBackKey();
            }
        });
        bar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return bar;
    }

    /**
     * Does nothing when the page is full screen, or when onCreateTitleBar was overridden without
     * creating titleView.
     */
    public void setTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    protected View createContentView() {
        return null;
    }

    @Override
    public void onEvent(PageEvent event) {
    }
}
