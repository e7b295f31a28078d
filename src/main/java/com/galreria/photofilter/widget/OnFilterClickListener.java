/*
 * Callback that receives the FilterItem whose icon the user clicked.
 */
package com.galreria.photofilter.widget;

import com.galreria.photofilter.model.FilterItem;

public interface OnFilterClickListener {
    void onFilterClick(FilterItem filterItem);
}
