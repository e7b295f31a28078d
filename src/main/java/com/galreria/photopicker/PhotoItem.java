/*
 * Mutable record for one photo, or for an album through its count and bucket index.
 */
package com.galreria.photopicker;

public class PhotoItem {

    public String path;
    public long dateAdded;
    public int photoCount;
    public String displayName;
    public int bucketIndex = 0;

    public boolean checked = false;
}
