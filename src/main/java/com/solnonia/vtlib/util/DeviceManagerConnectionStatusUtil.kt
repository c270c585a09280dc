package com.solnonia.vtlib.util

import com.solnonia.hos.model.IAsset
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper

class DeviceManagerConnectionStatusUtil(private val dbHelper: DeviceManagerConnectionStatusDbHelper) {

    /** How long the vehicle's ELD device has been connected; zero when it is not connected now. */
    fun getConnectedDuration(vehicle: IAsset?): Duration {
        val last = vehicle?.let { dbHelper.getLastForVehicle(it.id) } ?: return Duration.ZERO
        return if (last.endTimestamp == null && last.connectionStatus == ConnectionStatus.CONNECTED)
            Duration(last.beginTimestamp, DateTime.now())
        else Duration.ZERO
    }
}
