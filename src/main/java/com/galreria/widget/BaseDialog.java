package com.galreria.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galreria.utils.DeviceUtils;

/**
 * Overlay dialog: a window over the whole activity holding the content view of the subclass. It
 * has its own window, so the back key reaches it and always dismisses it. Subclasses call
 * setupView() from their constructor, once their own fields are ready.
 */
public abstract class BaseDialog {

    protected Context context;
    private Dialog dialog;
    private boolean cancelable = true;
    private DialogLifecycle lifecycleListener;

    /**
     * @param fullScreen whether the window also hides the status bar
     */
    public BaseDialog(Context context, boolean fullScreen) {
        this.context = context;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Like the activity, so content laid out for its translucent status bar fits here too.
        if (DeviceUtils.hasTranslucentStatusBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setDimAmount(0.5f);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (lifecycleListener != null) {
                    lifecycleListener.onDismiss();
                }
            }
        });
    }

    /**
     * Builds the window content: a full-window frame holding createContentView() placed by
     * createLayoutParams(). A tap on the frame outside the content dismisses while cancelable.
     */
    protected void setupView() {
        FrameLayout root = new FrameLayout(context);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        View content = createContentView();
        // Taps on the content itself do not reach the frame.
        content.setClickable(true);
        root.addView(content, createLayoutParams());
        dialog.setContentView(root);
    }

    protected abstract View createContentView();

    /** Full width, own height, centred. */
    protected FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /** Whether a tap outside the content dismisses; true by default. The back key always does. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** How much the activity behind is darkened, 0 to 1. */
    public void setDimAmount(float amount) {
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(amount);
    }

    /** Window animation style for showing and dismissing. */
    public void setAnimationStyle(int style) {
        dialog.getWindow().setWindowAnimations(style);
    }

    public void show() {
        dialog.show();
        onShow();
        if (lifecycleListener != null) {
            lifecycleListener.onShow();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Called each time the dialog is shown. */
    protected void onShow() {
    }

    public void setLifecycleListener(DialogLifecycle listener) {
        this.lifecycleListener = listener;
    }

    public interface DialogLifecycle {
        void onShow();

        void onDismiss();
    }
}
