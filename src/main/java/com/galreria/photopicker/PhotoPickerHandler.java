/*
 * Turns picker messages into pages pushed on the window stack. OPEN_PICKER pushes a picker page
 * unless one is already on top. OPEN_CROP pushes a crop page for the holder's path unless that
 * path is null or a crop page is on top. UPDATE_STATE reaches the stack only while a picker page
 * is on top. For OPEN_CROP and UPDATE_STATE an arg1 of 0 means animate and any other value means
 * no animation. A message whose obj has the wrong type is ignored.
 */
package com.galreria.photopicker;

import android.os.Message;

import com.galreria.framework.ControllerBase;
import com.galreria.framework.adapter.MessageCodes;

/**
 * Opens the picker and crop pages in response to messages.
 */
public class PhotoPickerHandler extends ControllerBase {
    public PhotoPickerHandler() {
        registerMessage(MessageCodes.OPEN_PICKER);
        registerMessage(MessageCodes.OPEN_CROP);
        registerMessage(MessageCodes.PICKER_CLOSE);
        registerMessage(MessageCodes.UPDATE_STATE);
    }

    @Override
    public void handleMessage(Message msg) {
        boolean anim = true;
        if (msg.what == MessageCodes.OPEN_PICKER) {
            if (msg.obj instanceof PickerConfig) {
                openPicker((PickerConfig) msg.obj);
            }
        } else if (msg.what == MessageCodes.OPEN_CROP) {
            if (msg.obj instanceof SelectedPathHolder) {
                anim = msg.arg1 == 0;
                openCrop((SelectedPathHolder) msg.obj, anim);
            }
        } else if (msg.what == MessageCodes.UPDATE_STATE) {
            anim = msg.arg1 == 0;
            updateState(anim);
        }
    }

    private void openPicker(PickerConfig config) {
        // Checking the top page keeps a repeated open message from stacking a second picker.
        if (!(getCurrentPage() instanceof PhotoPickerPage)) {
            PhotoPickerPage page = new PhotoPickerPage(context, this, config);
            windowStack.pushWindow(page);
        }
    }

    private void openCrop(SelectedPathHolder holder, boolean anim) {
        if (holder.getSelectedPath() == null || getCurrentPage() instanceof PhotoCropPage) {
            return;
        }
        PhotoCropPage page = new PhotoCropPage(context, this);
        // The crop load starts before the push, so decoding begins while the page is being shown.
        page.startCrop(holder);
        windowStack.pushWindow(page, anim);
    }

    private void updateState(boolean anim) {
        if (getCurrentPage() instanceof PhotoPickerPage) {
            windowStack.updateState(anim);
        }
    }
}
