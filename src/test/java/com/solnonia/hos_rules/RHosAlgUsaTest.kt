package com.solnonia.hos_rules

import com.solnonia.hos_rules.HosTestData.at
import com.solnonia.hos_rules.HosTestData.history
import com.solnonia.hos_rules.HosTestData.hours
import com.solnonia.hos_rules.HosTestData.usa
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.rules.usa.usaBreakDriveHours
import com.solnonia.hos_rules.rules.usa.usaCycleDutyHours
import com.solnonia.hos_rules.rules.usa.usaShiftDriveHours
import com.solnonia.hos_rules.rules.usa.usaShiftElapsedHours
import com.solnonia.hos_rules.rules.usa.usaShiftElapsedHoursPessimistic
import com.solnonia.hos_rules.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** US rules through RHosAlgUsa, built and run as HosAlgFactory does for a US driver. */
class RHosAlgUsaTest {

    // Off since Sunday; Monday: on duty 06:00, drive 06:30-10:30, off 30 min, drive 11:00-15:00,
    // on duty 15:00-16:00, driving since 16:00.
    private val day = arrayOf(
        at(-1, 0) to EventType.offDuty,
        at(0, 6) to EventType.onDuty,
        at(0, 6, 30) to EventType.driving,
        at(0, 10, 30) to EventType.offDuty,
        at(0, 11) to EventType.driving,
        at(0, 15) to EventType.onDuty,
        at(0, 16) to EventType.driving,
    )
    private val now = at(0, 17)

    @Test
    fun propertyCarrierClocks() {
        val alg = usa(history(*day), now)
        assertEquals(hours(2.0), usaShiftDriveHours(alg, now).left)       // 11 - 9 h driven
        assertEquals(hours(3.0), usaShiftElapsedHours(alg, now).left)     // 14 - 11 h since 06:00
        assertEquals(hours(59.5), usaCycleDutyHours(alg, now).left)       // 70 - 10.5 h on duty
        // The on-duty hour before 16:00 counts as the 30-minute break: 1 h driven since.
        assertEquals(hours(7.0), usaBreakDriveHours(alg, now).left)
    }

    @Test
    fun violationsAndNextViolation() {
        // Driving since 06:00 without a stop, now 18:00.
        val alg = usa(history(at(-1, 0) to EventType.offDuty, at(0, 6) to EventType.driving), at(0, 18))
        val event = alg.currentDutyStatusEvent
        val violations = alg.getViolations(at(0, 18))
        assertEquals(
            listOf(DrivingRuleType.BREAK_DRIVE_HOURS to at(0, 14), DrivingRuleType.SHIFT_DRIVE_HOURS to at(0, 17)),
            violations.filter { it.timestamp < at(0, 18) }.map { it.drivingRuleType to it.timestamp })
        // The next one, as the update manager picks it: the first still ahead within the event,
        // asked at the event's end, where the spent optimistic clock reads as the pessimistic one.
        val next = event.getViolations(event.endTimestamp).first { it.timestamp > at(0, 18) }
        assertEquals(DrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC to at(0, 20), next.drivingRuleType to next.timestamp)
    }

    @Test
    fun splitSleeperSevenThree() {
        // Drive 5 h, sleeper 7 h, drive 4 h, off 3 h, driving since 01:00; now 02:00.
        val alg = usa(history(
            at(-1, 0) to EventType.offDuty, at(0, 6) to EventType.driving, at(0, 11) to EventType.sleeper,
            at(0, 18) to EventType.driving, at(0, 22) to EventType.offDuty, at(1, 1) to EventType.driving,
        ), at(1, 2))
        // The pair moves the shift start to the end of the sleeper: 5 h driven since.
        assertEquals(hours(6.0), usaShiftDriveHours(alg, at(1, 2)).left)
        // The 3 h rest is left out of the elapsed time (5 h), but not pessimistically (8 h).
        assertEquals(hours(9.0), usaShiftElapsedHours(alg, at(1, 2)).left)
        assertEquals(hours(6.0), usaShiftElapsedHoursPessimistic(alg, at(1, 2)).left)
    }

    @Test
    fun passengerCarrierUsesItsOwnLimits() {
        val alg = usa(history(*day), now, cargo = Cargo.PASSENGER)
        assertEquals(hours(1.0), usaShiftDriveHours(alg, now).left)       // 10 - 9 h
        assertEquals(hours(4.5), usaShiftElapsedHours(alg, now).left)     // 15 - 10.5 h on duty
        assertEquals(4, alg.drivingRules().size)                          // no pessimistic rule
    }

    @Test
    fun alaskaShiftResetIsTenHoursForPropertyAndEightForPassengers() {
        // Drive 6 h, off 8 h, driving since 20:00; now 21:00. Eight hours off end only a passenger shift.
        val list = history(at(-1, 0) to EventType.offDuty, at(0, 6) to EventType.driving,
            at(0, 12) to EventType.offDuty, at(0, 20) to EventType.driving)
        for (cycle in listOf(Cycle.Alaska70hr7days, Cycle.Alaska80hr8days)) {
            assertEquals(hours(8.0), usaShiftDriveHours(usa(list, at(0, 21), cycle = cycle), at(0, 21)).left)       // 15 - 7 h
            assertEquals(hours(14.0), usaShiftDriveHours(usa(list, at(0, 21), Cargo.PASSENGER, cycle), at(0, 21)).left) // 15 - 1 h
        }
    }

    @Test
    fun passengerSleeperPairsInARow() {
        // Drive 4 h, sleeper 4 h, drive 3 h, sleeper 4 h, drive 2 h, sleeper 4 h, driving since 03:00; now 04:00.
        val alg = usa(history(
            at(-1, 0) to EventType.offDuty, at(0, 6) to EventType.driving, at(0, 10) to EventType.sleeper,
            at(0, 14) to EventType.driving, at(0, 17) to EventType.sleeper, at(0, 21) to EventType.driving,
            at(0, 23) to EventType.sleeper, at(1, 3) to EventType.driving,
        ), at(1, 4), cargo = Cargo.PASSENGER)
        // The second pair moves the shift start to the end of the second sleeper: 3 h driven since.
        assertEquals(hours(7.0), usaShiftDriveHours(alg, at(1, 4)).left)
        assertEquals(hours(12.0), usaShiftElapsedHours(alg, at(1, 4)).left)
    }

    @Test
    fun exceptionsChangeLimitsOrExempt() {
        val adverse = usa(history(*day), now, exceptions = setOf(RHosException.AdverseDrivingConditions))
        assertEquals(hours(4.0), usaShiftDriveHours(adverse, now).left)   // 13 - 9 h
        val agricultural = usaBreakDriveHours(usa(history(*day), now, exceptions = setOf(RHosException.Agricultural)), now)
        assertTrue(agricultural.frozen)
        assertNull(agricultural.vioTs)
        val noLog = usaShiftDriveHours(usa(history(*day), now, exceptions = setOf(RHosException.ShortHaulNoLog)), now)
        assertNull(noLog.vioTs)
        val window16 = usa(history(*day), now, exceptions = setOf(RHosException.DrivingWindow16Hour))
        assertEquals(hours(5.0), usaShiftElapsedHours(window16, now).left)  // 16 - 11 h
        // property carriers only: a passenger carrier keeps 15 on-duty hours (15 - 10.5 h)
        assertEquals(hours(4.5), usaShiftElapsedHours(usa(history(*day), now, Cargo.PASSENGER, exceptions = window16.exceptions), now).left)
    }

    @Test
    fun restartOf34HoursClearsTheCycle() {
        // Three 14-hour duty days, 44 hours off, then the Monday of the other tests.
        val alg = usa(history(
            at(-5, 0) to EventType.offDuty,
            at(-4, 6) to EventType.onDuty, at(-4, 20) to EventType.offDuty,
            at(-3, 6) to EventType.onDuty, at(-3, 20) to EventType.offDuty,
            at(-2, 0) to EventType.onDuty, at(-2, 10) to EventType.offDuty,
            *day.copyOfRange(1, day.size),
        ), now)
        assertEquals(hours(59.5), usaCycleDutyHours(alg, now).left)
        assertEquals(hours(28.0 + 10.0), alg.calcCycleDutyHours(at(-2, 10)))
    }

    @Test
    fun breakShorterThan30MinutesDoesNotCount() {
        val alg = usa(history(
            at(-1, 0) to EventType.offDuty, at(0, 6) to EventType.driving, at(0, 10) to EventType.offDuty,
            at(0, 10, 20) to EventType.driving,
        ), at(0, 14, 20))
        assertEquals(Duration.ZERO, usaBreakDriveHours(alg, at(0, 14, 20)).left)
    }

    @Test
    fun yardMovesAreOnDutyPersonalConveyanceOffAndOtherRecordsSplitNothing() {
        // Logout, power off/on and login inside the night's rest; yard moves 06:30-07:00; an
        // intermediate record while driving 07:00-11:00; off 11:00-12:00 with personal conveyance
        // 11:15-11:45; driving since 12:00; now 13:00.
        val alg = usa(history(
            at(-1, 6) to EventType.driving, at(-1, 16) to EventType.offDuty, at(-1, 16, 5) to EventType.EldLoginLogout.Logout,
            at(-1, 22) to EventType.powerOff, at(0, 5) to EventType.powerOn, at(0, 5, 50) to EventType.EldLoginLogout.Login,
            at(0, 6) to EventType.onDuty, at(0, 6, 30) to EventType.yardMoves, at(0, 7) to EventType.driving,
            at(0, 8) to EventType.inter, at(0, 11) to EventType.offDuty, at(0, 11, 15) to EventType.personalConveyance,
            at(0, 11, 45) to EventType.offDuty, at(0, 12) to EventType.driving,
        ), at(0, 13))
        assertEquals(hours(6.0), usaShiftDriveHours(alg, at(0, 13)).left)     // 11 - 5 h driven since the night's reset
        assertEquals(hours(7.0), usaShiftElapsedHours(alg, at(0, 13)).left)   // 14 - 7 h since 06:00
        assertEquals(hours(54.0), usaCycleDutyHours(alg, at(0, 13)).left)     // 70 - 10 - 6 h on duty
        assertEquals(hours(7.0), usaBreakDriveHours(alg, at(0, 13)).left)     // the hour off at 11:00 was a break
    }

    @Test
    fun cycleCountsOnlyItsDays() {
        // Four hours on duty every morning of the week before the Monday of the other tests.
        val week = (-7..-1).flatMap { listOf(at(it, 6) to EventType.onDuty, at(it, 10) to EventType.offDuty) }
        val list = history(at(-8, 0) to EventType.offDuty, *week.toTypedArray(), *day.copyOfRange(1, day.size))
        assertEquals(hours(70 - 28 - 10.5), usaCycleDutyHours(usa(list, now), now).left)                          // 8 days
        assertEquals(hours(60 - 24 - 10.5), usaCycleDutyHours(usa(list, now, cycle = Cycle.US60hr7days), now).left) // 7 days
    }
}
