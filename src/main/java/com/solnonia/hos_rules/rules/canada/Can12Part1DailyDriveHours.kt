package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isCanSouth
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

/**
 * Driving time left in the day (section 12(1), south of 60° only): the daily drive limit, raised
 * by a permit, adverse conditions or a day-1 deferral, less the day's driving including ADL hours.
 * North of 60° the clock never runs out.
 */
fun can12Part1DailyDriveHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleType = DrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS
    val limit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
        .getCanDailyDriveLimit(instant, hosAlg as RHosAlgCan<*, *>)

    if (!hosAlg.operatingZone.isCanSouth()) return Clock(ruleType, instant, limit, Duration.MAX_DURATION)

    val left = limit - hosAlg.calcDailyDriveHours(instant)
    return canDutyStatusClock(hosAlg, instant, ruleType, limit, left, hosAlg.toStartOfDayDateTime(instant).plusDays(1))
}
