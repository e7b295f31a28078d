/*
 * Mutable settings for one icon-and-label entry; the icon size, text size and colour defaults are
 * read from app resources each time an instance is created.
 */
package com.galreria.photofilter.widget;

import android.graphics.drawable.Drawable;

import com.galreria.utils.ResourceUtils;
import com.galreria.photofilter.R;

public class IconTextItem {
    public Drawable icon;
    public int iconSize = ResourceUtils.getDimensionPixelSize(R.dimen.space_80);
    public String text;
    public int textSize = ResourceUtils.getDimensionPixelSize(R.dimen.space_18);
    public int textColor = ResourceUtils.getColor(R.color.light_gray);
    public int maxLines = 2;
    public int id;
}
