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
 * On-duty time left in the day before driving must stop (section 12(2), south of 60° only): the
 * daily duty limit, raised like the daily drive limit, less the day's driving, on duty and yard
 * moves, ADL hours included. North of 60° the clock never runs out.
 */
fun can12Part2DailyDutyHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleType = DrivingRuleType.CAN12_2_DAILY_DUTY_HOURS
    val can = hosAlg as RHosAlgCan<*, *>
    val limit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).getCanDailyDutyLimit(instant, can)

    if (!hosAlg.operatingZone.isCanSouth()) return Clock(ruleType, instant, limit, Duration.MAX_DURATION)

    val left = limit - can.calcCanDailyDutyHours(instant)
    return canDutyStatusClock(hosAlg, instant, ruleType, limit, left, hosAlg.toStartOfDayDateTime(instant).plusDays(1))
}
