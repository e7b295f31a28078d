package com.galreria.widget.dialog;

/**
 * Events of a BaseDialog; the back key is event 9508093.
 */
public interface OnDialogEventListener {

    /**
     * @return true when the event is consumed (for the back key: the dialog stays open)
     */
    boolean onEvent(BaseDialog dialog, int which, int event, Object extra);
}
