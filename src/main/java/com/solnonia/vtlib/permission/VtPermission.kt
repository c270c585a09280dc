/*
 * Pairs each permission the app asks for with its Android manifest name, and finds it again from
 * that name.
 */
package com.solnonia.vtlib.permission

import android.Manifest

enum class VtPermission(val permission: String) {
    Camera(Manifest.permission.CAMERA),
    Storage(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    Location(Manifest.permission.ACCESS_FINE_LOCATION),
    LocationBackground(Manifest.permission.ACCESS_BACKGROUND_LOCATION);

    companion object {
        /**
         * A name matching no constant gives null.
         */
        fun getByPermission(permission: String): VtPermission? = values().firstOrNull { it.permission == permission }
    }
}
