/*
 * Finds and totals CAN ADL hours history entries. retrieveCanAdlHourHistory picks one entry by the
 * calendar date its work shift starts. calcAdlHours adds the durations of active entries whose
 * shift overlaps a time window into a fresh AdlHours.
 */
package com.solnonia.hos_rules.util

import com.solnonia.hos_rules.extensions.isActive
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.isCanAdlHoursType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.LocalDate

/**
 * Helpers for CAN ADL hours history items.
 */
object CanAdlHoursUtil {

    /**
     * Mutable accumulator: calcAdlHours starts from zero durations and reassigns these var fields
     * once per matching entry.
     */
    data class AdlHours(
        val workShiftLogDate: LocalDate = LocalDate.now(),
        var driveTime: Duration = Duration.ZERO,
        var offDutyTime: Duration = Duration.ZERO,
        var onDutyTime: Duration = Duration.ZERO,
        var sleepTime: Duration = Duration.ZERO
    ) {
        /**
         * Recomputed on each read, so it follows later field changes; 3h driving plus 1h on duty
         * gives 4h.
         */
        val dur: Duration
            get() = driveTime.plus(offDutyTime).plus(onDutyTime).plus(sleepTime)
    }

    /** Latest active CAN ADL hours history whose work shift starts on [logDate], or null. */
    fun retrieveCanAdlHourHistory(logDate: LocalDate, historyList: List<IRDriverHistory>): IRDriverHistory? {
        // Reversing first makes find return the last qualifying entry in list order; an empty list
        // or no match yields null.
        return historyList.reversed().find {
            it.isActive &&
                    isCanAdlHoursType(it.eventType) &&
                    it.canAdlHoursWorkShiftStart?.toLocalDate() == logDate
        }
    }

    /** Sums the hours of active histories whose work shift overlaps [beginTime]..[endTime]. */
    fun calcAdlHours(beginTime: DateTime, endTime: DateTime, canAdlHoursList: List<IRDriverHistory>): AdlHours {
        val interval = Interval(beginTime, endTime)
        val hrs = AdlHours()
        // An entry counts whole, not clipped to the window, if its shift only partly overlaps.
        val matching = canAdlHoursList.filter {
            it.isActive && interval.overlaps(Interval(it.canAdlHoursWorkShiftStart, it.canAdlHoursWorkShiftEnd))
        }
        for (hist in matching) {
            hrs.driveTime = hrs.driveTime.plus(hist.canAdlHoursDriving)
            hrs.offDutyTime = hrs.offDutyTime.plus(hist.canAdlHoursOffDuty)
            hrs.onDutyTime = hrs.onDutyTime.plus(hist.canAdlHoursOnDuty)
            hrs.sleepTime = hrs.sleepTime.plus(hist.canAdlHoursSleeper)
        }
        return hrs
    }
}
