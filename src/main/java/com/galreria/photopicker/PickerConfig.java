/*
 * Options sent with OPEN_PICKER: the selection mode given to grid cells as their max count, the
 * listener for picked photos, the preselected paths and two action lists. The constructor defaults
 * to mode 1 and no preselection, and it adds one preview action with id 1000 and one send action
 * with id 1001, labelled from string resources.
 */
package com.galreria.photopicker;

import com.galreria.utils.ResourceUtils;
import com.galreria.photofilter.R;

import java.util.ArrayList;

/**
 * Options for opening the photo picker.
 */
public class PickerConfig {
    
    public int selectionMode;
    public OnPhotoSelectedListener listener;
    public ArrayList<PickerAction> previewActions;
    public ArrayList<PickerAction> sendActions;

    /**
     * Copied by the picker page when it is built, so later changes here have no effect on an open
     * picker.
     */
    public ArrayList<String> selectedPaths;
    
    public PickerConfig() {
        selectionMode = 1;
        previewActions = new ArrayList<PickerAction>();
        sendActions = new ArrayList<PickerAction>();
        selectedPaths = new ArrayList<String>();
        
        PickerAction pickerAction = new PickerAction();
        pickerAction.actionId = 1000;
        pickerAction.label = ResourceUtils.getString(R.string.photo_picker_preview);
        previewActions.add(pickerAction);
        
        pickerAction = new PickerAction();
        pickerAction.actionId = 1001;
        pickerAction.label = ResourceUtils.getString(R.string.photo_picker_send);
        sendActions.add(pickerAction);
    }
    
    /**
     * One action with its label and its id.
     */
    public static class PickerAction {
        public String label;
        public int actionId;
    }
}
