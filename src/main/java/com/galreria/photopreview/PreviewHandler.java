/*
 * Opens a PreviewDialog when MSG_SHOW_PHOTO_PREVIEW arrives carrying PreviewData in msg.obj,
 * holding at most one dialog reference that onDismiss clears.
 */
package com.galreria.photopreview;

import android.os.Message;

import com.galreria.framework.ControllerBase;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.widget.BaseDialog;

/** 预览消息处理类
 *<br>
 */
public class PreviewHandler extends ControllerBase implements BaseDialog.DialogLifecycle {

    private PreviewDialog previewDialog;

    public PreviewHandler() {
        registerMessage(MessageCodes.MSG_SHOW_PHOTO_PREVIEW);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with the right code but another payload type are ignored.
        if (msg.what == MessageCodes.MSG_SHOW_PHOTO_PREVIEW && msg.obj instanceof PreviewData) {
            showPreview((PreviewData) msg.obj);
        }
    }

    private void showPreview(PreviewData data) {
        // While a preview is showing, further requests are dropped rather than replacing its data.
        if (previewDialog != null && previewDialog.isShowing()) {
            return;
        }
        if (previewDialog != null) {
            previewDialog.dismiss();
        }
        previewDialog = new PreviewDialog(context);
        // Registering as lifecycle listener lets onDismiss null the field, so the next message
        // builds a fresh dialog.
        previewDialog.setLifecycleListener(this);
        previewDialog.setData(data);
        previewDialog.show();
    }

    @Override
    public void onDismiss() {
        previewDialog = null;
    }

    @Override
    public void onShow() {
    }
}
