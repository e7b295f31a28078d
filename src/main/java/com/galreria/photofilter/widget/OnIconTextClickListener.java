/*
 * Callback that receives the IconTextItem whose icon was clicked.
 */
package com.galreria.photofilter.widget;

public interface OnIconTextClickListener {
    void onItemClick(IconTextItem item);
}
