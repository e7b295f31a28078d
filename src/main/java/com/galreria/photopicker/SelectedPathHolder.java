/*
 * Interface for an object that stores and returns one selected path.
 */
package com.galreria.photopicker;

public interface SelectedPathHolder {
    String getSelectedPath();

    void setSelectedPath(String path);
}
