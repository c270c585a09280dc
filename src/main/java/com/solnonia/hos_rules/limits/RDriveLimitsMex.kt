package com.solnonia.hos_rules.limits

import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Cycle

/**
 * Mexican drive limits, the same for both cargo types: a 30-minute break after 5 hours of driving,
 * 14 hours of driving in a 16-hour shift after 8 hours of rest, and the US 70-hour, 8-day cycle.
 */
object RDriveLimitsMex {

    private fun mexico(cargo: Cargo) = RDriveLimits.Builder()
        .cycle(Cycle.Mexico).cargo(cargo).cycleDays(8).cycleDutyLimit(70).cycleResetLimit(34)
        .shiftDriveLimit(14).shiftElapsedLimit(16).shiftResetLimit(8).until30MinBreakLimit(5)
        .build()

    val mexicoLimits: Array<RDriveLimits> = arrayOf(mexico(Cargo.PROPERTY), mexico(Cargo.PASSENGER))
}
