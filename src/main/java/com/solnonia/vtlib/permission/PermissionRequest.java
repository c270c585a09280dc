package com.solnonia.vtlib.permission;

/**
 * A pending request: the permissions asked for, and who hears the result. Its request code is the
 * key it is kept under.
 */
public class PermissionRequest {
    private final VtPermission[] permissions;
    private final PermissionListener permissionListener;

    public PermissionRequest(VtPermission[] permissions, int requestCode, PermissionListener permissionListener) {
        this.permissions = permissions;
        this.permissionListener = permissionListener;
    }

    /** The Android permission names, as ActivityCompat.requestPermissions takes them. */
    public String[] getPermissions() {
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            names[i] = permissions[i].getPermission();
        }
        return names;
    }

    public PermissionListener getPermissionListener() {
        return permissionListener;
    }
}
