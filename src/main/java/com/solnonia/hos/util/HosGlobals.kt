package com.solnonia.hos.util

import com.solnonia.hos_rules.time.Duration

/**
 * Constants of the HOS data: unit factors, the latitude/longitude markers that stand for a
 * position the ELD could not record, and the largest elapsed engine hours an event may carry.
 */
object HosGlobals {
    const val KM_TO_MILES = 0.621371192
    const val MILES_TO_KM = 1.609344

    /** The position was entered by the driver ("M" in the output file). */
    const val POSITION_COMPLIANCE_M_MANUAL_ENTRY = -999.0

    /** A positioning malfunction is active ("E" in the output file). */
    const val POSITION_COMPLIANCE_E_MALFUNCTION = -998.0

    /** No valid GPS fix was available ("X" in the output file). */
    const val POSITION_COMPLIANCE_X_NO_GPS_FIX = -997.0

    /** The output file's elapsed engine hours field holds at most 99.9 hours. */
    val ENGINE_HOURS_LIMIT: Duration = Duration.standardMinutes(99 * 60 + 54L)
}
