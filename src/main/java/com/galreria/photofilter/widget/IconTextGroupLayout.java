/*
 * A ViewGroup that lays out IconTextView children in a grid of columnNum columns. addItem wraps
 * each item in an IconTextView that is as wide as the item's icon. onMeasure measures every child,
 * stores the tallest height in maxRowHeight and sets the height to the row count times that height
 * plus a gap. onLayout then reads maxRowHeight, so it relies on a measure pass having run first.
 * It spreads the columns across the width with equal gaps.
 */
package com.galreria.photofilter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galreria.utils.ResourceUtils;
import com.galreria.photofilter.R;

public class IconTextGroupLayout extends ViewGroup {
    private int columnNum = 3;
    private int maxRowHeight;
    private OnIconTextClickListener listener;

    public IconTextGroupLayout(Context context) {
        super(context);
    }

    public IconTextGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    /**
     * This applies only to items added afterwards; each child keeps the listener it was given in
     * addItem.
     */
    public void setIconTextOnClickListener(OnIconTextClickListener listener) {
        this.listener = listener;
    }

    public void addItem(IconTextItem iconTextItem) {
        if (iconTextItem == null) {
            return;
        }
        IconTextView iconTextView = new IconTextView(getContext(), iconTextItem);
        iconTextView.setOnClickListener(listener);
        // MarginLayoutParams is needed because onMeasure calls measureChildWithMargins, which
        // expects margin parameters on each child.
        ViewGroup.LayoutParams params = new MarginLayoutParams(iconTextItem.iconSize, LayoutParams.WRAP_CONTENT);
        addView(iconTextView, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();

        if (childCount == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        // The column count is capped at the child count, so two children with columnNum 3 are laid
        // out in two columns.
        int actualColumnNum = columnNum < childCount ? columnNum : childCount;

        int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);


        maxRowHeight = 0;
        for (int i = 0; i < childCount; ++i) {
            View view = getChildAt(i);
            measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0);
            maxRowHeight = Math.max(view.getMeasuredHeight(), maxRowHeight);
        }

        int iconBottomSpace = ResourceUtils.getDimensionPixelSize(R.dimen.space_8);

        int rowHeight = iconBottomSpace + maxRowHeight;
        // The 1.f forces float division before ceil; for example, 7 children in 3 columns give
        // ceil(2.33) = 3 rows.
        int rowNum = (int) Math.ceil(1.f * childCount / actualColumnNum);
        int wrappedHeight = rowHeight * rowNum;

        setMeasuredDimension(layoutWidth, wrappedHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        int actualColumnNum = columnNum < childCount ? columnNum : childCount;

        // The first child's iconSize sets the gap for every column.
        IconTextView defaultIconTextView = (IconTextView) getChildAt(0);

        int iconSize = defaultIconTextView.getInfo().iconSize;
        int containerWidth = r - l;

        // The width left after the icons is split into actualColumnNum + 1 equal gaps; for
        // example, width 1080, 3 columns and iconSize 240 give (1080 - 720) / 4 = 90.
        int iconMarginHorizontal = (containerWidth - actualColumnNum * iconSize) / (actualColumnNum + 1);
        int iconMarginVertical = ResourceUtils.getDimensionPixelSize(R.dimen.space_8);

        for (int i = 0; i < childCount; ++i) {
            IconTextView child = (IconTextView) getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int currentColumnIndex = i % actualColumnNum;
            int currentRowIndex = i / actualColumnNum;

            int childLeft;
            if (currentColumnIndex == 0) {
                childLeft = iconMarginHorizontal;
            } else {
                // Each column after the first is offset by the widths before it plus one gap per
                // column up to this one; for example, column 2 gives 2 * 240 + 3 * 90 = 750.
                childLeft = childWidth * currentColumnIndex + iconMarginHorizontal * (currentColumnIndex + 1);
            }
            // Each row starts after one gap per row so far and the full height of the rows above;
            // for example, row 1 starts at 2 * gap + maxRowHeight.
            int childTop = (currentRowIndex + 1) * iconMarginVertical + maxRowHeight * currentRowIndex;
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }
}
