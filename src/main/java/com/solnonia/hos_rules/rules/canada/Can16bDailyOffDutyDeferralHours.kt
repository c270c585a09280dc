/*
 * Computes the Can16b clock for an instant. A renewal time is worked out only when the day's
 * latest Canadian off-duty deferral event is a day-2 deferral and the operating zone is Canada
 * south. Every other case returns a clock with no deadline. The renewal time combines the off-duty
 * hours from calcCanDailyOffDutyHours with the npc8sum for the rest of the day and compares the
 * total with 20 hours. A renewal time at or after the next day start also yields no deadline.
 */
package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isCanOffDutyDefNone
import com.solnonia.hos_rules.model.isCanOffDutyDeferDay1
import com.solnonia.hos_rules.model.isCanOffDutyDeferDay2
import com.solnonia.hos_rules.model.isCanSouth
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.getHours

/**
 * <Rule id="Can16b" description="Daily off duty deferral">
 * </Rule>
 */
internal fun can16PartbDailyOffDutyDeferralHours(
    hosAlg: RHosAlg<*, *>,
    instant: DateTime
): Clock {

    val type = DrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val startOfDay = hosAlg.toStartOfDayDateTime(instant)
    val lastDefDay1Evt = hosAlg.getLastCanOffDutyDeferEvent(startOfDay.toLocalDate())
    val defDuration = 20.getHours()

    // With no event, a none event or a day-1 event, the result is the plain clock: 20 hours,
    // MAX_DURATION and no renewal time.
    if (
        lastDefDay1Evt == null ||
        lastDefDay1Evt.eventType.isCanOffDutyDefNone() ||
        lastDefDay1Evt.eventType.isCanOffDutyDeferDay1()
    ) return Clock(type, instant, defDuration, Duration.MAX_DURATION)

    // Only a day-2 event in a Canada-south zone reaches the renewal calculation; every other case
    // gets the same plain clock.
    if (!hosAlg.operatingZone.isCanSouth() || !lastDefDay1Evt.eventType.isCanOffDutyDeferDay2()) {
        return Clock(type, instant, defDuration, Duration.MAX_DURATION)
    }

    // prevDay and nextDay bound the window passed to calcCanDailyOffDutyHours, and nextDay is also
    // the cut-off for any renewal time.
    val prevDay: DateTime = startOfDay.minusDays(1)
    val nextDay: DateTime = startOfDay.plusDays(1)
    val interval = Interval(startOfDay, instant)

    val intervalsList = hosAlg.allOffDutyTypeIntervals
        .mapNotNull { it.intv.overlap(interval) }
        .toMutableList()

    val (_, driverEvt) = hosAlg.findDutyStatus(instant)

    if (
        driverEvt.eventType.isOffDutyType() ||
        driverEvt.eventType.isSleeper() ||
        driverEvt.eventType.isWaitingAtSite()
    ) {
        val lastInterval = intervalsList.lastOrNull()

        if (lastInterval != null && lastInterval.end == driverEvt.eventTime) {
            with(lastInterval) {
                val newIntervalsList = intervalsList.dropLast(1).toMutableList()
                newIntervalsList.add(Interval(start, nextDay))
            }
        } else {
            intervalsList.add(Interval(driverEvt.eventTime, nextDay))
        }
    }

    // The cast requires a Canadian algorithm object; any other RHosAlg makes this line throw
    // ClassCastException.
    val nonProvisionalOn = (hosAlg as RHosAlgCan).npc8sum(Interval(instant, nextDay))

    val daysAreUsedInCalc = hosAlg.calcCanDailyOffDutyHours(prevDay, nextDay)

    // Example: 14 h of off-duty hours plus 8 h of npc8sum is 22 h, which is over 20 h, so the
    // renewal falls at instant + 2 h.
    val nextRenewTime = if (
        driverEvt.eventType.isOffDutyType() ||
        driverEvt.eventType.isSleeper()
    ) {
        //There is no requirement to renew, if the current duty is already an "off duty" type.
        DateTime.MAX_DATE_TIME
    } else if ((daysAreUsedInCalc + nonProvisionalOn) > 20.getHours()) {
        val duration = (instant + daysAreUsedInCalc + nonProvisionalOn).minus(20.getHours())

        // Clamping to the status start time keeps the renewal from falling before the current duty
        // status began.
        maxOf(duration, driverEvt.eventTime)
    } else {
        // Only the off-duty hours count here. For example, 12 h gives instant − 20 h + 12 h =
        // instant − 8 h, raised to the status start if that is later.
        val duration = instant.minus(20.getHours()) + daysAreUsedInCalc
        maxOf(duration, driverEvt.eventTime)
    }

    // Only a real renewal time before the next day start produces the countdown Duration(instant,
    // nextRenewTime); anything else is reported like the plain clock.
    return if (nextRenewTime != DateTime.MAX_DATE_TIME && nextRenewTime < nextDay) {
        Clock(type, instant, defDuration, Duration(instant, nextRenewTime), nextRenewTime)
    } else {
        Clock(type, instant, defDuration, Duration.MAX_DURATION)
    }
}
