/*
 * Shows a white vertical list of text options, built on the overlay BaseDialog of the same
 * package. The constructor calls setupView(), which calls createContentView() to create
 * itemLayout, so addItem() works only after construction. Each added row reports its item's tag to
 * the current listener, then dismisses the dialog.
 */
package com.galreria.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list of options; a tap reports the option's tag and closes the dialog.
 */
public class OptionDialog extends BaseDialog {

    private LinearLayout itemLayout;
    private OptionListener optionListener;

    public OptionDialog(Context context) {
        // False keeps the status bar visible.
        super(context, false);
        setupView();
    }

    @Override
    protected View createContentView() {
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundColor(Color.WHITE);
        return itemLayout;
    }

    public void addItem(final OptionItem item) {
        TextView view = new TextView(context);
        view.setText(item.title);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 16 dp converted to pixels for the screen density, e.g. 32 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the items were added still
                // applies; with none set the tap only closes.
                if (optionListener != null) {
                    optionListener.onOptionClick(item.tag);
                }
                dismiss();
            }
        });
        itemLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOptionListener(OptionListener listener) {
        this.optionListener = listener;
    }

    public static class OptionItem {
        public String title;
        public String tag;
    }

    public interface OptionListener {
        void onOptionClick(String tag);
    }
}
