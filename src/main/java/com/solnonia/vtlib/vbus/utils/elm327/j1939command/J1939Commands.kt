package com.solnonia.vtlib.vbus.utils.elm327.j1939command

import com.github.pires.obd.commands.protocol.ObdProtocolCommand
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.vbus.utils.elm327.J1939Command

/** A plain AT command (e.g. "ATI" to probe the adapter); the result is the adapter's answer. */
class DeviceProbe1939Command(command: String) : ObdProtocolCommand(command) {
    override fun getFormattedResult(): String = result

    override fun getName(): String = cmd
}

/** CCVS (PGN 65265): wheel-based vehicle speed, bytes 2-3, 1/256 km/h per bit. */
class VehicleSpeed1939Command : J1939Command("00FEF1", VbusData.VBUS_VEHICLE_SPEED_KPH) {
    override fun performCalculations() {
        value = uint(1, 2)?.let { it / 256.0 }
    }
}

/** EEC1 (PGN 61444): engine speed, bytes 4-5, 0.125 rpm per bit. */
class RPM1939Command : J1939Command("00F004", VbusData.VBUS_ENG_RPM) {
    override fun performCalculations() {
        value = uint(3, 2)?.let { it * 0.125 }
    }
}

/** VD (PGN 65248): total vehicle distance, bytes 5-8, 0.125 km per bit. */
class Odometer1939Command : J1939Command("00FEE0", VbusData.VBUS_ODOMETER_KM) {
    override fun performCalculations() {
        value = uint(4, 4)?.let { it * 0.125 }
    }
}

/** HOURS (PGN 65253): total engine hours, bytes 1-4, 0.05 h per bit. */
class EngineHours1939Command : J1939Command("00FEE5", VbusData.VBUS_ENG_TOTAL_HOURS) {
    override fun performCalculations() {
        value = uint(0, 4)?.let { it * 0.05 }
    }
}

/**
 * VI (PGN 65260): the VIN as ASCII, ended by '*'. It comes as a multi-packet message, which the
 * adapter prints as numbered lines ("1: ..."); the line numbers are dropped before decoding.
 */
class VIN1939Command : J1939Command("00FEEC", VbusData.VBUS_VIN) {
    private var vin = ""

    override fun fillBuffer() {
        rawData = rawData.replace(Regex("\\d:"), "")
        super.fillBuffer()
    }

    override fun performCalculations() {
        vin = buffer.map { it.toChar() }.joinToString("").substringBefore('*').filter { it.isLetterOrDigit() }
    }

    override fun getCalculatedResult(): String = vin
}
