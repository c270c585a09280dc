/*
 * Works out when a driver's next shift or cycle reset completes after a given instant and how much
 * drive time it makes available. RHosAlg supplies the reset timings and cycle duty hours, and
 * RDriveLimits supplies the caps for the given cargo and cycle. calculate is the only entry point
 * and keeps no state between calls.
 */
package com.solnonia.hos_rules.calculations

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

object RGainTimeAt {

    data class GainTime(
            val `when`: DateTime,
            val which: Which,
            val howMuch: Duration,
            private val whenWillShiftResetOccur: DateTime,
            private val shiftResetAvailableDriveHours: Duration,
            val gainTimeHowMuchNextDay: Duration,
            private val whenWillCycleResetOccur: DateTime,
            private val cycleResetAvailableDriveHours: Duration
    )

    enum class Which { RESET_COMPLETE, SHIFT_RESET, CYCLE_RESET }

    fun calculate(hosAlg: RHosAlg<*, *>, instant: DateTime): GainTime {
        val driveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)

        val wouldShiftResetOccurAt = instant.plus(hosAlg.calcShiftResetComplete(instant))
        // Drive time after a shift reset is the cycle duty still left at that moment, floored at
        // zero and capped by the shift drive limit. For example, a 70 h cycle limit with 65 h used
        // and an 11 h shift limit gives 5 h.
        val shiftResetAvail = minOf(maxOf(driveLimits.cycleDutyLimit - hosAlg.calcCycleDutyHours(wouldShiftResetOccurAt), Duration.ZERO),
                driveLimits.shiftDriveLimit)

        // The same cap is recomputed at the end of the shift reset's day, or at instant if that is
        // later, and is stored as gainTimeHowMuchNextDay.
        val instantOrEndOfDay = maxOf(hosAlg.toEndOfDayDateTime(wouldShiftResetOccurAt), instant)
        val shiftResetAvailNextDay =
                minOf(maxOf(driveLimits.cycleDutyLimit - hosAlg.calcCycleDutyHours(instantOrEndOfDay), Duration.ZERO),
                        driveLimits.shiftDriveLimit)
        val wouldCycleResetOccurAt = instant.plus(hosAlg.calcCycleResetComplete(instant))
        // A pending shift reset takes priority over a cycle reset, and a cycle reset restores the
        // full shift drive limit. If neither reset lies after instant, both count as complete, and
        // the result carries DateTime(0L) and zero.
        return if (wouldShiftResetOccurAt > instant)
            GainTime(wouldShiftResetOccurAt, Which.SHIFT_RESET, shiftResetAvail, wouldShiftResetOccurAt, shiftResetAvail,
                    shiftResetAvailNextDay, wouldCycleResetOccurAt, driveLimits.shiftDriveLimit)
        else if (wouldCycleResetOccurAt > instant)
            GainTime(wouldCycleResetOccurAt, Which.CYCLE_RESET, driveLimits.shiftDriveLimit, wouldShiftResetOccurAt, shiftResetAvail,
                    shiftResetAvailNextDay, wouldCycleResetOccurAt, driveLimits.shiftDriveLimit)
        else
            GainTime(DateTime(0L), Which.RESET_COMPLETE, Duration.ZERO, wouldShiftResetOccurAt, shiftResetAvail,
                    shiftResetAvailNextDay, wouldCycleResetOccurAt, driveLimits.shiftDriveLimit)
    }
}
