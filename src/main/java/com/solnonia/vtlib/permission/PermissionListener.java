/*
 * Receives a request's result: allowed when every permission is granted, otherwise denied.
 */
package com.solnonia.vtlib.permission;

import java.util.List;

public interface PermissionListener {
    void permissionAllowed(int requestCode, List<? extends VtPermission> permissionResults);

    void permissionDenied(int requestCode, List<? extends VtPermission> permissionResults);
}
