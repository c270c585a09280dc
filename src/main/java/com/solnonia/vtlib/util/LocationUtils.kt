package com.solnonia.vtlib.util

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

class LocationUtils(private val context: Context) {

    /** Whether the device's location services are switched on. */
    val isLocationEnabled: Boolean
        get() = LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
}
