/*
 * Lists the vehicle-bus values a caller can require, and each constant supplies its own check of
 * whether a VbusData sample carries a usable value for it. A missing value means null; the
 * odometer and VIN checks are stricter.
 */
package com.solnonia.vtlib.vbus.managers

import com.solnonia.vtlib.model.impl.VbusData

enum class VbusRequiredVars {
    ENGINE_HOURS {
        override fun hasValidValue(vbusData: VbusData) = vbusData.engineTotalHours != null
    },
    ODOMETER {
        override fun hasValidValue(vbusData: VbusData): Boolean {
            val odometerKm = vbusData.odometerKm
            // A zero or negative reading counts as missing. For example, 0 gives false and 12.5
            // gives true.
            return odometerKm != null && odometerKm.toDouble() > 0.0
        }
    },
    RPM {
        override fun hasValidValue(vbusData: VbusData) = vbusData.engineRpm != null
    },
    VEHICLE_SPEED {
        override fun hasValidValue(vbusData: VbusData) = vbusData.vehicleSpeedKph != null
    },
    VIN {
        override fun hasValidValue(vbusData: VbusData): Boolean {
            val vin = vbusData.vin
            // A whitespace-only VIN such as "   " is treated the same as null.
            return !(vin == null || vin.isBlank())
        }
    };

    abstract fun hasValidValue(vbusData: VbusData): Boolean
}
