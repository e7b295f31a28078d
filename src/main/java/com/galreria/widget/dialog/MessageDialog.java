package com.galreria.widget.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.galreria.photofilter.R;

/**
 * Dialog showing a message, with yes and no buttons on request.
 */
public class MessageDialog extends BaseDialog {

    private TextView messageView;

    public MessageDialog(Context context) {
        super(context);
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setDialogContent(messageView);
    }

    /** The title from a string resource. */
    @Override
    public void setTitle(int titleId) {
        setDialogTitle(getContext().getString(titleId));
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /** Adds yes (id 144470) and no (id 144471). */
    public void addYesNoButtons() {
        addButton(144470, getContext().getString(R.string.yes));
        addButton(144471, getContext().getString(R.string.no));
    }

    /** Marks the button with that id as the default: bold, and focused. */
    public void setDefaultButton(int id) {
        TextView button = (TextView) getWindow().getDecorView().findViewWithTag(id);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.requestFocus();
    }
}
