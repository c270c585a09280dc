package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.extensions.isCanFerry
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.hours

/**
 * Driving time left in the shift (section 13(1)): the shift drive limit, raised by a permit or
 * adverse conditions, less the shift's driving. As with the shift duty clock, a ferry crossing
 * with 8 hours of sleeper today sets no expiry.
 */
fun can13Part1ShiftDriveHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleType = DrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS
    val limit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).getCanShiftDriveLimit(hosAlg)
    val left = limit - hosAlg.calcShiftDriveHours(instant)

    if (hosAlg.exceptions.isCanFerry() && hosAlg.calcDailySleeperHours(instant) >= 8.hours) {
        return Clock(ruleType, instant, limit, left, null, true)
    }
    return canDutyStatusClock(hosAlg, instant, ruleType, limit, left)
}
