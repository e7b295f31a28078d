package com.galreria.photofilter.module;

import com.galreria.apprec.AppRecController;
import com.galreria.framework.ModuleBase;

/**
 * Sets up the filter app's modules.
 */
public class FilterModule extends ModuleBase {

    public FilterModule() {
        new AppRecController();
    }
}
