/*
 * Carries the arguments of onRequestPermissionsResult as PERMISSION_RESULT data; grantResults[i]
 * is the answer for permissions[i].
 */
package com.galreria.framework;

/**
 * Data of a PERMISSION_RESULT event.
 */
public class PermissionResultEvent {
    public int requestCode;
    public String[] permissions;
    public int[] grantResults;

    public PermissionResultEvent(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
