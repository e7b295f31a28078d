/*
 * Callback through which the picker page reports photos that are checked or picked externally.
 */
package com.galreria.photopicker;

public interface OnPhotoSelectedListener {
    void onPhotoSelected(PhotoItem item);
}
