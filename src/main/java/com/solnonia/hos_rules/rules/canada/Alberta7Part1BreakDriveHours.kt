package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

/**
 * Time left on the Alberta cycle until a break is due: the break limit less the time since the end
 * of the last valid break (or the shift start). Every other cycle gets a clock that never runs
 * out.
 */
fun alberta7Part1BreakDriveHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleType = DrivingRuleType.ALBERTA_BREAK_HOURS
    if (hosAlg.cycle != Cycle.Alberta) {
        return Clock(ruleType, instant, Duration.MAX_DURATION, Duration.MAX_DURATION)
    }
    val limit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).until30MinBreakLimit
    val left = (hosAlg as RHosAlgCan<*, *>).calcUntilAlbertaBreak(instant, limit)
    return canDutyStatusClock(hosAlg, instant, ruleType, limit, left)
}
