/*
 * Creates and wires the app's modules in its constructor. Building the filter module, the
 * PhotoFilterController, the preview handler and the picker handler registers each of them with
 * the framework.
 */
package com.galreria.photofilter;

import com.galreria.framework.ModuleBase;
import com.galreria.photofilter.module.FilterModule;
import com.galreria.photopicker.PhotoPickerHandler;
import com.galreria.photopreview.PreviewHandler;

/**
 * module creation and inject
 *
 */
public class PhotoFilterSetup extends ModuleBase {

    public PhotoFilterSetup() {
        new FilterModule();

        // This is where the controller instance is set; PhotoFilterActivity calls getInstance
        // right after this constructor.
        new PhotoFilterController();
        new PreviewHandler();

        new PhotoPickerHandler();
    }

}
