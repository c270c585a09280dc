/*
 * Chooses the rule function that computes each hours-of-service clock, based on the algorithm's
 * operating zone and, for cycle clocks, its cycle. Every function is an extension on RHosAlg that
 * passes itself and the instant straight to the chosen rule. Where a zone or cycle has no such
 * rule, it instead builds a Clock of that rule type at the instant, with Duration.MAX_DURATION for
 * both durations.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.isCycle1
import com.solnonia.hos_rules.rules.canada.bcLoggingCycleDriveHours
import com.solnonia.hos_rules.rules.canada.can12Part1DailyDriveHours
import com.solnonia.hos_rules.rules.canada.can12Part2DailyDutyHours
import com.solnonia.hos_rules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hos_rules.rules.canada.can13Part2ShiftDutyHours
import com.solnonia.hos_rules.rules.canada.can13Part3ShiftElapsedHours
import com.solnonia.hos_rules.rules.canada.can26Cycle1DutyHours
import com.solnonia.hos_rules.rules.canada.can27PartACycle2DutyHours
import com.solnonia.hos_rules.rules.usa.usaBreakDriveHours
import com.solnonia.hos_rules.rules.usa.usaCycleDutyHours
import com.solnonia.hos_rules.rules.usa.usaShiftDriveHours
import com.solnonia.hos_rules.rules.usa.usaShiftElapsedHours
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

/**
 * Only the British Columbia cycle gets a computed value; every other cycle, in any zone, gets the
 * MAX_DURATION clock.
 */
fun RHosAlg<IDriverHistory, IUser>.calcCanCycleDriveHours(instant: DateTime) =
    if (cycle == Cycle.BritishColumbia) bcLoggingCycleDriveHours(this, instant)
    else Clock(DrivingRuleType.CAN_CYCLE_DRIVE_HOURS, instant, Duration.MAX_DURATION, Duration.MAX_DURATION)

/**
 * This when has no else branch, so it must name every OperatingZone to compile, as in
 * calcShiftDriveRClock and calcShiftElapsedRClock; a new zone needs a branch in each.
 */
fun RHosAlg<IDriverHistory, IUser>.calcCycleDutyRClock(instant: DateTime) =
    when (operatingZone) {
        OperatingZone.USA,
        OperatingZone.Mexico -> {
            usaCycleDutyHours(this, instant)
        }
        OperatingZone.CanadaSouth,
        OperatingZone.CanadaNorth -> {
            // British Columbia is grouped with cycle 1, so a CanadaNorth driver on
            // Cycle.BritishColumbia gets the Section 26 clock; any cycle failing both tests falls
            // to Section 27A.
            if (cycle.isCycle1() || cycle == Cycle.BritishColumbia)
                can26Cycle1DutyHours(this, instant) // Section 26 Cycle 1
            else can27PartACycle2DutyHours(this, instant) // Section 27A Cycle 2
        }
    }

/**
 * USA and Mexico take the else branch and get the MAX_DURATION clock, as they do in each function
 * below that ends in else.
 */
fun RHosAlg<IDriverHistory, IUser>.calcDailyDriveRClock(instant: DateTime) = when (operatingZone) {
    OperatingZone.CanadaSouth, OperatingZone.CanadaNorth -> can12Part1DailyDriveHours(this, instant)
    else -> Clock(DrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS, instant, Duration.MAX_DURATION, Duration.MAX_DURATION)
}

fun RHosAlg<IDriverHistory, IUser>.calcShiftDriveRClock(instant: DateTime) =
    when (operatingZone) {
        OperatingZone.USA,
        OperatingZone.Mexico -> usaShiftDriveHours(this, instant)
        OperatingZone.CanadaSouth,
        OperatingZone.CanadaNorth -> can13Part1ShiftDriveHours(this, instant)
    }

fun RHosAlg<IDriverHistory, IUser>.calcShiftDutyRClock(instant: DateTime) = when (operatingZone) {
    OperatingZone.CanadaSouth, OperatingZone.CanadaNorth -> can13Part2ShiftDutyHours(this, instant)
    else -> Clock(DrivingRuleType.CAN12_2_DAILY_DUTY_HOURS, instant, Duration.MAX_DURATION, Duration.MAX_DURATION)
}

fun RHosAlg<IDriverHistory, IUser>.calcDailyDutyRClock(instant: DateTime) = when (operatingZone) {
    OperatingZone.CanadaSouth, OperatingZone.CanadaNorth -> can12Part2DailyDutyHours(this, instant)
    else -> Clock(DrivingRuleType.CAN12_2_DAILY_DUTY_HOURS, instant, Duration.MAX_DURATION, Duration.MAX_DURATION)
}

fun RHosAlg<IDriverHistory, IUser>.calcShiftElapsedRClock(instant: DateTime) =
    when (operatingZone) {
        OperatingZone.USA,
        OperatingZone.Mexico -> usaShiftElapsedHours(this, instant)
        OperatingZone.CanadaSouth,
        OperatingZone.CanadaNorth -> can13Part3ShiftElapsedHours(this, instant)
    }

/**
 * USA and Mexico share the US break rule; the Canadian zones reach the else branch.
 */
fun RHosAlg<IDriverHistory, IUser>.calcUntilUsa30MinuteBreakRClock(instant: DateTime) =
    when (operatingZone) {
        OperatingZone.USA,
        OperatingZone.Mexico -> usaBreakDriveHours(this, instant)
        else -> Clock(DrivingRuleType.BREAK_DRIVE_HOURS, instant, Duration.MAX_DURATION, Duration.MAX_DURATION)
    }
