package com.solnonia.hos_rules

import com.solnonia.hos_rules.HosTestData.at
import com.solnonia.hos_rules.HosTestData.can
import com.solnonia.hos_rules.HosTestData.history
import com.solnonia.hos_rules.HosTestData.hours
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.rules.canada.alberta7Part1BreakDriveHours
import com.solnonia.hos_rules.rules.canada.bcLoggingCycleDriveHours
import com.solnonia.hos_rules.rules.canada.can12Part1DailyDriveHours
import com.solnonia.hos_rules.rules.canada.can12Part2DailyDutyHours
import com.solnonia.hos_rules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hos_rules.rules.canada.can13Part2ShiftDutyHours
import com.solnonia.hos_rules.rules.canada.can13Part3ShiftElapsedHours
import com.solnonia.hos_rules.rules.canada.can14Part1and2DailyOffDuty10Hours
import com.solnonia.hos_rules.rules.canada.can16PartaDailyOffDutyDeferralHours
import com.solnonia.hos_rules.rules.canada.can26Cycle1DutyHours
import com.solnonia.hos_rules.rules.canada.can27PartACycle2DutyHours
import com.solnonia.hos_rules.rules.canada.can27PartBCycle2OffDuty24Hours
import com.solnonia.hos_rules.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Canadian rules through RHosAlgCan, built and run as HosAlgFactory does for a Canadian driver. */
class RHosAlgCanTest {

    // Off since Sunday; Monday: on duty 06:00, drive 07:00-12:00, off 30 min, drive 12:30-17:00,
    // on duty 17:00-17:30, driving since 17:30; now 18:00.
    private val day = arrayOf(
        at(-1, 0) to EventType.offDuty,
        at(0, 6) to EventType.onDuty,
        at(0, 7) to EventType.driving,
        at(0, 12) to EventType.offDuty,
        at(0, 12, 30) to EventType.driving,
        at(0, 17) to EventType.onDuty,
        at(0, 17, 30) to EventType.driving,
    )
    private val now = at(0, 18)

    @Test
    fun cycle1DailyShiftAndCycleLimits() {
        val alg = can(history(*day), now)
        assertEquals(hours(3.0), can12Part1DailyDriveHours(alg, now).left)   // 13 - 10 h driven today
        assertEquals(hours(2.5), can12Part2DailyDutyHours(alg, now).left)    // 14 - 11.5 h on duty
        assertEquals(hours(3.0), can13Part1ShiftDriveHours(alg, now).left)
        assertEquals(hours(2.5), can13Part2ShiftDutyHours(alg, now).left)
        assertEquals(hours(4.0), can13Part3ShiftElapsedHours(alg, now).left) // 16 - 12 h
        assertEquals(hours(58.5), can26Cycle1DutyHours(alg, now).left)       // 70 - 11.5 h
        assertTrue(can27PartACycle2DutyHours(alg, now).frozen)               // cycle 2 rule idle
        assertEquals(20, alg.drivingRules().size)
    }

    @Test
    fun cycle2Limits() {
        val alg = can(history(*day), now, Cycle.Can120hr14daysSouth)
        assertEquals(hours(108.5), can27PartACycle2DutyHours(alg, now).left)     // 120 - 11.5 h
        assertEquals(hours(58.5), can27PartBCycle2OffDuty24Hours(alg, now).left) // 70 h before 24 h off
        assertTrue(can26Cycle1DutyHours(alg, now).frozen)
    }

    @Test
    fun offDutyDeferralDay1() {
        // 2 hours of today's off duty deferred to tomorrow.
        val alg = can(history(*day, at(0, 5) to EventType.canOffDutyDeferDay1, deferred = hours(2.0)), now)
        assertEquals(hours(15.0), can12Part1DailyDriveHours(alg, now).limit)
        assertEquals(Duration.MAX_DURATION, can14Part1and2DailyOffDuty10Hours(alg, now).left)
        // No 8-hour rest yet today, so it had to start by 16:00; it is due since this event began.
        assertEquals(at(0, 17, 30), can16PartaDailyOffDutyDeferralHours(alg, now).vioTs)
    }

    @Test
    fun splitSleeperTwoPeriods() {
        // Drive 6 h, sleeper 4 h, drive 5 h, sleeper 6 h, driving since 03:00; now 04:00.
        val alg = can(history(
            at(-1, 0) to EventType.offDuty, at(0, 6) to EventType.driving, at(0, 12) to EventType.sleeper,
            at(0, 16) to EventType.driving, at(0, 21) to EventType.sleeper, at(1, 3) to EventType.driving,
        ), at(1, 4))
        assertEquals(hours(7.0), can13Part1ShiftDriveHours(alg, at(1, 4)).left)    // 6 h since the pair's first period
        assertEquals(hours(10.0), can13Part3ShiftElapsedHours(alg, at(1, 4)).left) // sleeper left out
    }

    @Test
    fun teamSplitSleeperNeedsEightHoursInPeriodsOfFour() {
        // Drive 6 h, sleeper 4 h, drive 5 h, sleeper 4 h, driving since 01:00; now 02:00.
        val list = history(
            at(-1, 0) to EventType.offDuty, at(0, 6) to EventType.driving, at(0, 12) to EventType.sleeper,
            at(0, 16) to EventType.driving, at(0, 21) to EventType.sleeper, at(1, 1) to EventType.driving,
        )
        assertEquals(hours(7.0), can13Part1ShiftDriveHours(can(list, at(1, 2), coDrivers = setOf("co-driver")), at(1, 2)).left)
        assertEquals(hours(1.0), can13Part1ShiftDriveHours(can(list, at(1, 2)), at(1, 2)).left)  // alone 8 h is too little
    }

    @Test
    fun intermediateRecordWhileDrivingStartsNoShiftReset() {
        // Driving since 17:30 with an intermediate record at 17:45; now 18:00.
        val alg = can(history(*day, at(0, 17, 45) to EventType.inter), now)
        assertEquals(hours(8.0), alg.calcShiftResetComplete(now))
    }

    @Test
    fun northOfSixtyHasNoDailyLimitsAndLongerShifts() {
        val alg = can(history(*day), now, Cycle.Can80hr7daysNorth, OperatingZone.CanadaNorth)
        assertEquals(Duration.MAX_DURATION, can12Part1DailyDriveHours(alg, now).left)
        assertEquals(hours(5.0), can13Part1ShiftDriveHours(alg, now).left)   // 15 - 10 h
        assertEquals(hours(68.5), can26Cycle1DutyHours(alg, now).left)       // 80 - 11.5 h
    }

    @Test
    fun dailyLimitReachedOnlyAfterMidnightIsNoViolation() {
        // 10 h driven by 18:00, then driving again from 22:00: the 2 h left at 23:00 would run out at 01:00.
        val alg = can(history(*day, at(0, 18) to EventType.offDuty, at(0, 22) to EventType.driving), at(0, 23))
        val clock = can12Part1DailyDriveHours(alg, at(0, 23))
        assertEquals(hours(2.0), clock.left)
        assertNull(clock.vioTs)
        assertEquals(at(1, 1), can13Part1ShiftDriveHours(alg, at(0, 23)).vioTs) // the shift limit still runs
    }

    @Test
    fun violationsAreThosePassedAtCurrentTime() {
        // Driving 14 hours straight from 06:00.
        val alg = can(history(at(-1, 0) to EventType.offDuty, at(0, 6) to EventType.driving), at(0, 20))
        val types = alg.getViolations(at(0, 20)).map { it.drivingRuleType }
        assertTrue(types.containsAll(listOf(DrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS, DrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS)))
        assertTrue(DrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS !in types)   // due at 22:00
        assertTrue(DrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC !in types)
    }

    @Test
    fun albertaBreakAndBritishColumbiaCycleDriving() {
        // Drive 3 h, stop 15 min (enough after at most 4 h driving), driving since 09:15; now 10:15.
        val alberta = can(history(
            at(-1, 0) to EventType.offDuty, at(0, 6) to EventType.driving, at(0, 9) to EventType.offDuty,
            at(0, 9, 15) to EventType.driving,
        ), at(0, 10, 15), Cycle.Alberta)
        assertEquals(hours(3.0), alberta7Part1BreakDriveHours(alberta, at(0, 10, 15)).left)
        val bc = can(history(*day), now, Cycle.BritishColumbia)
        assertEquals(hours(50.0), bcLoggingCycleDriveHours(bc, now).left)     // 60 - 10 h
        assertEquals(Duration.MAX_DURATION, bcLoggingCycleDriveHours(can(history(*day), now), now).left)
    }

    @Test
    fun cycleResetNeeds36HoursOffInCycle1And72InCycle2() {
        // 12 hours on duty on each of three days, then off until today's 06:00 from 18:00 (36 h) or 19:00 (35 h).
        fun days(lastEnd: Int) = history(
            at(-5, 0) to EventType.offDuty,
            at(-4, 6) to EventType.onDuty, at(-4, 18) to EventType.offDuty,
            at(-3, 6) to EventType.onDuty, at(-3, 18) to EventType.offDuty,
            at(-2, 6 + lastEnd - 18) to EventType.onDuty, at(-2, lastEnd) to EventType.offDuty,
            *day.copyOfRange(1, day.size),
        )
        assertEquals(hours(58.5), can26Cycle1DutyHours(can(days(18), now), now).left)         // reset: 70 - 11.5 h
        assertEquals(hours(22.5), can26Cycle1DutyHours(can(days(19), now), now).left)         // 70 - 36 - 11.5 h
        assertEquals(hours(72.5), can27PartACycle2DutyHours(can(days(18), now, Cycle.Can120hr14daysSouth), now).left)
    }
}
