package com.galreria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a title, a content area and a row of buttons. A button tap is reported to the click
 * listener and closes the dialog unless the listener answers true. The back key is reported as
 * event 9508093 and closes the dialog unless the event listener answers true.
 */
public class BaseDialog extends Dialog {

    public static final int EVENT_BACK_KEY = 9508093;

    private TextView titleView;
    private FrameLayout contentLayout;
    private LinearLayout buttonLayout;
    private OnDialogClickListener clickListener;
    private OnDialogEventListener eventListener;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the buttons and the back key close it.
        setCanceledOnTouchOutside(false);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentLayout = new FrameLayout(context);
        contentLayout.setPadding(padding, padding, padding, padding);
        // The weight lets a long content shrink so that the buttons stay on screen.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.weight = 1;
        root.addView(contentLayout, contentParams);

        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /** Shows the title above the content. */
    public void setDialogTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /** Replaces the content. */
    public void setDialogContent(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Adds a button at the end of the row; its tag is the id. */
    public void addButton(final int id, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTag(id);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null || !clickListener.onClick(BaseDialog.this, id, null)) {
                    dismiss();
                }
            }
        });
        buttonLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnDialogEventListener(OnDialogEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (eventListener != null && eventListener.onEvent(this, 0, EVENT_BACK_KEY, null)) {
            return;
        }
        dismiss();
    }
}
