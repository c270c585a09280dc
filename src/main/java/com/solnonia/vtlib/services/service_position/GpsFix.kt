/*
 * Holds one immutable GPS position that can only be built through the companion factories. Each
 * factory tags the fix with its GpsSource and fills the heading and timestamp in its own way.
 */
package com.solnonia.vtlib.services.service_position

import android.location.Location

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.impl.VbusData

import kotlin.math.roundToInt

class GpsFix private constructor(
    val latitude: Double,
    val longitude: Double,
    val heading: Int,
    val gpsSource: GpsSource?,
    val gpsFixTimestamp: DateTime?
) {
    companion object {
        /**
         * Requires non-null latitude and longitude in vbusData, otherwise `!!` throws a
         * NullPointerException. A missing heading becomes 0.
         */
        fun fromVbusData(vbusData: VbusData): GpsFix {
            return GpsFix(
                vbusData.latitude!!,
                vbusData.longitude!!,
                vbusData.heading ?: 0,
                GpsSource.VBUS_DEVICE,
                vbusData.latlonTimestamp
            )
        }

        /**
         * The heading is the bearing from prevLocation to loc in degrees, rounded to an Int, or 0
         * when there is no previous location. The timestamp is always null.
         */
        fun fromLocation(
            prevLocation: Location?,
            loc: Location
        ): GpsFix {
            return GpsFix(
                loc.latitude,
                loc.longitude,
                if (prevLocation == null) 0 else prevLocation.bearingTo(loc).roundToInt(),
                GpsSource.MOBILE_DEVICE,
                null
            )
        }

        /**
         * Unlike the other factories, this one requires a non-null source and timestamp.
         */
        fun create(
            latitude: Double,
            longitude: Double,
            heading: Int,
            gpsSource: GpsSource,
            gpsFixTimestamp: DateTime
        ): GpsFix {
            return GpsFix(
                latitude,
                longitude,
                heading,
                gpsSource,
                gpsFixTimestamp
            )
        }
    }
}
