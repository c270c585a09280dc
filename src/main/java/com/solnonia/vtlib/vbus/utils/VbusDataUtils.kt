package com.solnonia.vtlib.vbus.utils

import com.solnonia.vtlib.services.service_position.EldPos

/**
 * Remembers where the vehicle was when its odometer last changed.
 */
class VbusDataUtils {
    var prevLatitude: Double? = null
        private set
    var prevLongitude: Double? = null
        private set

    fun setPrevPosition(eldPos: EldPos) {
        prevLatitude = eldPos.latitude
        prevLongitude = eldPos.longitude
    }
}
