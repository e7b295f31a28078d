package com.galreria.framework.adapter;

/**
 * Request codes of permission requests and activity results.
 */
public class PermissionCodes {
    public static final int STORAGE = 101;
    public static final int STORAGE_EDIT = 102;
    public static final int CAMERA = 103;
    public static final int CAMERA_CAPTURE = 104;
    public static final int PICK_IMAGE = 105;
}
