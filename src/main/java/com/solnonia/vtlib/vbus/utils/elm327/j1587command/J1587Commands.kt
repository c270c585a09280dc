package com.solnonia.vtlib.vbus.utils.elm327.j1587command

import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.vbus.utils.elm327.J1587Command

/** PID 84, road speed: one byte, 0.805 km/h (0.5 mph) per bit. */
class VehicleSpeed1587Command : J1587Command(84, VbusData.VBUS_VEHICLE_SPEED_KPH) {
    override fun performCalculations() {
        value = dataBytes(1)?.let { it[0] * 0.805 }
    }
}

/** PID 190, engine speed: two bytes, low byte first, 0.25 rpm per bit. */
class RPM1587Command : J1587Command(190, VbusData.VBUS_ENG_RPM) {
    override fun performCalculations() {
        value = dataBytes(2)?.let { (it[0] or (it[1] shl 8)) * 0.25 }
    }
}
