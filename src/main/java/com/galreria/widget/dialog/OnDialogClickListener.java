package com.galreria.widget.dialog;

/**
 * Button taps of a BaseDialog.
 */
public interface OnDialogClickListener {

    /**
     * @param which the id the button was added with
     * @return true to keep the dialog open
     */
    boolean onClick(BaseDialog dialog, int which, Object extra);
}
