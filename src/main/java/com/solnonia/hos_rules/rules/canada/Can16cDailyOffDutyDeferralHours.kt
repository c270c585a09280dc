/*
 * Computes the Can16c clock. During a day-2 off-duty deferral in a Canada-south zone, the day's
 * longest off-duty stretch must reach the deferred time plus 8 hours. Off-duty intervals from the
 * day start to the instant are collected. A current off-duty, sleeper or waiting status is treated
 * as lasting until the next day start. If the longest stretch still falls short, the latest start
 * that could meet the limit before the day ends becomes the renewal time.
 */
package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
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
 * <Rule id="Can16c" description="Daily off duty deferral">
 * </Rule>
 */
internal fun can16PartcDailyOffDutyDeferralHours(
    hosAlg: RHosAlg<*, *>,
    instant: DateTime
): Clock {

    val type: DrivingRuleType = DrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val startOfDay = hosAlg.toStartOfDayDateTime(instant)
    val lastDefDay1Evt = hosAlg.getLastCanOffDutyDeferEvent(startOfDay.toLocalDate())

    // Unlike Can16b, this rule sets both clock durations to MAX_DURATION outside a day-2 deferral.
    if (
        lastDefDay1Evt == null ||
        lastDefDay1Evt.eventType.isCanOffDutyDefNone() ||
        lastDefDay1Evt.eventType.isCanOffDutyDeferDay1()
    ) return Clock(
            type, instant, Duration.MAX_DURATION, Duration.MAX_DURATION
    )

    if (!hosAlg.operatingZone.isCanSouth() || !lastDefDay1Evt.eventType.isCanOffDutyDeferDay2()) {
        return Clock(type, instant, Duration.MAX_DURATION, Duration.MAX_DURATION)
    }

    val nextDay = startOfDay.plusDays(1)
    val offDuration: Duration = lastDefDay1Evt.canOffDutyTimeDeferred
    // Example: 2 h deferred gives a 10 h daily limit, and a 0 h deferral still requires 8 h.
    val dailyLimit: Duration = offDuration.plus(8.getHours())
    val interval = Interval(startOfDay, instant)

    // Each off-duty interval is clipped to the span from the day start to the instant; intervals
    // with no overlap are dropped by mapNotNull.
    var intervalsList = hosAlg.allOffDutyTypeIntervals
            .mapNotNull { it.intv.overlap(interval) }
            .toMutableList()

    val (_, driverHistory) = hosAlg.findDutyStatus(instant)

    // While the driver is still off duty, sleeping or waiting, that status is treated as lasting
    // to the next day start.
    if (
        driverHistory.eventType.isOffDutyType() ||
        driverHistory.eventType.isSleeper() ||
        driverHistory.eventType.isWaitingAtSite()
    ) {
        val lastInterval = intervalsList.lastOrNull()

        // If the last clipped interval ends exactly where the current status began, the two are
        // merged. For example, off duty 02:00–05:00 followed by sleeper from 05:00 becomes one
        // interval from 02:00 to the next day start. Otherwise a separate interval starts at the
        // status time.
        if (lastInterval != null && lastInterval.end == driverHistory.eventTime) {
            intervalsList = intervalsList.dropLast(1).toMutableList()

            with(lastInterval) {
                intervalsList.add(Interval(start, nextDay))
            }
        } else {
            intervalsList.add(Interval(driverHistory.eventTime, nextDay))
        }
    }

    // The longest off-duty period of the day decides whether a renewal is still required
    val longestInterval = intervalsList.maxByOrNull { it.toDuration() } ?: Interval(0L, 0L)

    // With no intervals, the zero-length fallback is always below a positive limit. Example for a
    // day starting at 00:00 with a 10 h limit: a longest stretch of 6 h gives a renewal at 14:00,
    // or at the status start if that is later.
    val renewDateTime = if (longestInterval.toDuration() < dailyLimit) {
        maxOf(nextDay.minus(dailyLimit), driverHistory.eventTime)
    } else {
        DateTime.MAX_DATE_TIME
    }

    // The countdown runs from the instant to the renewal time and is reported with the daily
    // limit; otherwise both durations are MAX_DURATION.
    return if (renewDateTime != DateTime.MAX_DATE_TIME && renewDateTime < nextDay) {
        val duration1 = Duration(instant, renewDateTime)

        Clock(type, instant, dailyLimit, duration1, renewDateTime)
    } else {
        Clock(type, instant, Duration.MAX_DURATION, Duration.MAX_DURATION)
    }
}
