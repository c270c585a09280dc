package com.solnonia.hos_rules

import com.solnonia.hos_rules.HosTestData.at
import com.solnonia.hos_rules.HosTestData.history
import com.solnonia.hos_rules.HosTestData.hours
import com.solnonia.hos_rules.HosTestData.mex
import com.solnonia.hos_rules.HosTestData.usa
import com.solnonia.hos_rules.calculations.RGainTimeAt
import com.solnonia.hos_rules.algorithm.RHosAlgUsa
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.rules.usa.usaCycleDutyHours
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

/** The Mexican rules, the recap (RHosSum) and the gain-time answer (RGainTimeAt). */
class RulesRecapTest {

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
    fun mexicanCycle() {
        val alg = mex(history(*day), now)
        val rules = alg.drivingRules().map { it(alg, now) }
        // Only the break rule: 30 minutes due within 5 h of driving; the on-duty half hour was one.
        assertEquals(listOf(DrivingRuleType.BREAK_DRIVE_HOURS to hours(4.5)), rules.map { it.drivingRuleType to it.left })
        assertEquals(hours(58.5), usaCycleDutyHours(alg, now).left)
    }

    @Test
    fun recapOfTheDay() {
        val alg = usa(history(*day), now)
        val sum = alg.calcHosSum(at(0, 0), now)
        assertEquals(listOf(hours(10.0), hours(6.5), hours(1.5), Duration.ZERO),
            listOf(sum.driveTime, sum.offDutyTime, sum.onDutyTime, sum.sleepTime))
        // Under the short-haul exception driving is recapped as on duty.
        val shortHaul = alg.calcHosSum(at(0, 0), now, true)
        assertEquals(hours(11.5) to Duration.ZERO, shortHaul.onDutyTime to shortHaul.driveTime)
    }

    @Test
    fun gainTimeAt() {
        val off = arrayOf(*day, at(0, 19) to EventType.offDuty)
        // Off since 19:00: the 10-hour shift reset ends at 05:00 with 11 h to drive.
        val shift = RGainTimeAt.calculate(usa(history(*off), at(0, 21)), at(0, 21))
        assertEquals(Triple(RGainTimeAt.Which.SHIFT_RESET, at(1, 5), hours(11.0)), Triple(shift.which, shift.`when`, shift.howMuch))
        // After the shift reset, the 34-hour cycle reset ends at 05:00 the day after.
        val cycle = RGainTimeAt.calculate(usa(history(*off), at(1, 8)), at(1, 8))
        assertEquals(RGainTimeAt.Which.CYCLE_RESET to at(2, 5), cycle.which to cycle.`when`)
        val done = RGainTimeAt.calculate(usa(history(*off), at(2, 8)), at(2, 8))
        assertEquals(RGainTimeAt.Which.RESET_COMPLETE to Duration.ZERO, done.which to done.howMuch)
    }

    @Test
    fun logDayStartingInADaylightSavingGap() {
        // Days start at 02:30 in New York; on 10 March 2024 the clocks jump from 02:00 to 03:00.
        val alg = RHosAlgUsa(history(at(-1, 0) to EventType.offDuty), DateTime(0L), Cargo.PROPERTY, Cycle.US70hr8days,
            emptySet<String>(), emptySet(), OperatingZone.USA, TimeZone.of("America/New_York"), LocalTime(2, 30, 0, 0))
        val start = alg.toStartOfDayDateTime(LocalDate("2024-03-10"))
        assertEquals(java.time.Instant.parse("2024-03-10T07:30:00Z").toEpochMilli(), start.millis)
        assertEquals(hours(23.0), Duration(start, alg.toEndOfDayDateTime(LocalDate("2024-03-10"))))
    }
}
