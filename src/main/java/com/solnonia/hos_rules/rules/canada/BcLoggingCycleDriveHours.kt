package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

/**
 * Driving time left in the British Columbia logging cycle: the cycle drive limit less the driving,
 * ADL hours included, since the last cycle reset. Every other cycle gets a clock that never runs
 * out.
 */
fun bcLoggingCycleDriveHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleType = DrivingRuleType.CAN_CYCLE_DRIVE_HOURS
    if (hosAlg.cycle != Cycle.BritishColumbia) {
        return Clock(ruleType, instant, Duration.MAX_DURATION, Duration.MAX_DURATION)
    }
    val limit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).canCycleDriveLimit
    return canDutyStatusClock(hosAlg, instant, ruleType, limit, limit - hosAlg.calcCycleDriveHours(instant))
}
