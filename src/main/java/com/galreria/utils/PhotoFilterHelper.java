/*
 * Builds a new message dialog on each show, using the context given at construction, with title
 * and message from resources and yes/no buttons. Its listener sends CLOSE_ACTIVITY through the
 * EventBus; the activity is not closed here directly.
 */
package com.galreria.utils;

import android.content.Context;

import com.galreria.framework.EventBus;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.photofilter.R;
import com.galreria.widget.dialog.BaseDialog;
import com.galreria.widget.dialog.MessageDialog;
import com.galreria.widget.dialog.OnDialogClickListener;

/**
 * Asks whether to leave the app; shown on back at the home page.
 */
public class PhotoFilterHelper {

    private Context context;

    public PhotoFilterHelper(Context context) {
        this.context = context;
    }

    /** Yes closes the activity; no only closes the question. */
    public void show() {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(R.string.exit_title);
        dialog.setMessage(R.string.exit_message);
        dialog.addYesNoButtons();
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public boolean onClick(BaseDialog dialog, int which, Object extra) {
                // Only this button value sends the close message; any other value sends nothing.
                if (which == 144470) {
                    EventBus.getInstance().sendEmptyMessage(MessageCodes.CLOSE_ACTIVITY);
                }
                // The same value is returned for every button, whichever was clicked.
                return false;
            }
        });
        dialog.show();
    }
}
