package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos_rules.time.Duration

/**
 * The data check values of the ELD output file: each character counts as its ASCII code less 48
 * when it is a digit or letter ('1' = 1, 'A' = 17, 'a' = 49) and 0 otherwise; a sum is cut to 8
 * (16 for the file) bits, rotated left three times and XORed with a fixed mask.
 */
class DataCheck {

    fun calcDataCheck(value: String): Int = value.sumOf { if (it in '0'..'9' || it in 'A'..'Z' || it in 'a'..'z') it.code - 48 else 0 }

    fun calculateLineDataCheck(sum: Int) = rotate8(sum) xor 0x96

    fun calculateFileDataCheck(sum: Int): Int {
        val low = sum and 0xffff
        return ((low shl 3) or (low ushr 13)) and 0xffff xor 0x969c
    }

    /**
     * The event's check over its type, code, date, time, accumulated miles and elapsed engine
     * hours since the last power-up, position, CMV (its VIN) and user name.
     */
    fun calcEventDataCheck(history: IDriverHistory, prevPowerEvent: IDriverHistory?, isPersonalConveyance: Boolean): Int {
        val miles = prevPowerEvent?.let { history.odometerKm - it.odometerKm } ?: 0.0
        val engineHours = prevPowerEvent?.let { history.engineHours.minus(it.engineHours) } ?: Duration.ZERO
        val sum = listOf(
            history.eventType.type.toString(),
            history.eventType.code.toString(),
            history.eventTime.toString("MMddyy"),
            history.eventTime.toString("HHmmss"),
            HosDataFormatter.formatAccumulatedVehicleMiles(miles, isPersonalConveyance),
            HosDataFormatter.formatElapsedEngineHours(engineHours, isPersonalConveyance),
            HosDataFormatter.formatLatLonValue(history.latitude, isPersonalConveyance),
            HosDataFormatter.formatLatLonValue(history.longitude, isPersonalConveyance),
            history.vin,
            history.username
        ).sumOf { calcDataCheck(it) }
        return rotate8(sum) xor 0xc3
    }

    private fun rotate8(sum: Int): Int {
        val low = sum and 0xff
        return ((low shl 3) or (low ushr 5)) and 0xff
    }
}
