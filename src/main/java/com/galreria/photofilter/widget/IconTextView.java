/*
 * A vertical LinearLayout that shows a square icon above a label, both built once from an
 * IconTextItem in the constructor. Only the icon reacts to clicks: this view is its click listener
 * and passes the item on to the OnIconTextClickListener given through its own setOnClickListener
 * overload. The setters change only the child views, so getInfo still returns the values the view
 * was built with.
 */
package com.galreria.photofilter.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreria.widget.AlphaImageView;

public class IconTextView extends LinearLayout implements View.OnClickListener {
    private AlphaImageView icon;
    private TextView label;
    private IconTextItem info;
    private OnIconTextClickListener clickListener;

    /**
     * info must be assigned before buildIcon and buildLabel, which both read it.
     */
    public IconTextView(Context context, IconTextItem iconTextInfo) {
        super(context);
        setOrientation(VERTICAL);
        info = iconTextInfo;
        buildIcon();
        buildLabel();
    }

    private void buildIcon() {
        icon = new AlphaImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setOnClickListener(this);
        icon.setImageDrawable(info.icon);
        // The icon is a square of iconSize on each side, cropped to fill it.
        LayoutParams params = new LayoutParams(info.iconSize, info.iconSize);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(icon, params);
    }

    private void buildLabel() {
        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.textSize);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setTextColor(info.textColor);
        // setLines fixes the label at exactly maxLines lines, so short labels take the same height
        // as long ones and END ellipsis cuts off longer text.
        label.setLines(info.maxLines);
        label.setText(info.text);
        label.setEllipsize(TextUtils.TruncateAt.END);
        // The label is as wide as the icon, so its text wraps within the icon's width.
        LayoutParams params = new LayoutParams(info.iconSize, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(label, params);
    }

    /**
     * The setters change the shown views but not info.
     */
    public void setIcon(Drawable icon) {
        this.icon.setImageDrawable(icon);
    }

    public void setText(String text) {
        this.label.setText(text);
    }

    public void setTextSize(int size) {
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColor(int color) {
        this.label.setTextColor(color);
    }

    /**
     * This overload takes an OnIconTextClickListener and is separate from View.setOnClickListener;
     * only a listener set here receives icon clicks.
     */
    public void setOnClickListener(OnIconTextClickListener listener) {
        this.clickListener = listener;
    }

    public IconTextItem getInfo() {
        return info;
    }

    @Override
    public void onClick(View v) {
        // Clicks on anything other than the icon are ignored, and so are clicks with no listener
        // set.
        if (v == icon) {
            if (clickListener != null) {
                clickListener.onItemClick(info);
            }
        }
    }
}
