/*
 * Reports whether the device declares GPS, Bluetooth or any camera, using the package manager's
 * system features.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.pm.PackageManager

object HardwareUtils {
    fun hasGps(context: Context): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)

    fun hasBluetooth(context: Context): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)

    /**
     * FEATURE_CAMERA_ANY counts front, back or external cameras.
     */
    fun hasCamera(context: Context): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
}
