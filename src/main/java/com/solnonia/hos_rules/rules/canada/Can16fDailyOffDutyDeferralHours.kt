/*
 * Computes the Can16f clock. During a day-2 off-duty deferral in a Canada-south zone, it tracks
 * the day's off-duty total against the deferred time plus 8 hours, and every returned clock
 * carries a 2-hour figure. Off-duty intervals from the day start to the instant are gathered, and
 * a current off-duty, sleeper or waiting status is stretched to the next day start. Stretches
 * under 30 minutes are discarded. The remaining sum decides whether a renewal falls before the
 * next day, and when.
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
import com.solnonia.hos_rules.time.getMinutes

/**
 * <Rule id="Can16f" description="Daily off duty deferral">
 * </Rule>
 */
internal fun can16PartfDailyOffDutyDeferralHours(
    hosAlg: RHosAlg<*, *>,
    instant: DateTime
): Clock {

    val type = DrivingRuleType.CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val startOfDay = hosAlg.toStartOfDayDateTime(instant)
    val lastDefDay1Evt = hosAlg.getLastCanOffDutyDeferEvent(startOfDay.toLocalDate())
    val defDuration = 2.getHours()

    if (
        lastDefDay1Evt == null ||
        lastDefDay1Evt.eventType.isCanOffDutyDefNone() ||
        lastDefDay1Evt.eventType.isCanOffDutyDeferDay1()
    ) return Clock(type, instant, defDuration, Duration.MAX_DURATION)

    if (!hosAlg.operatingZone.isCanSouth() || !lastDefDay1Evt.eventType.isCanOffDutyDeferDay2()) {
        return Clock(type, instant, defDuration, Duration.MAX_DURATION)
    }

    val nextDay = startOfDay.plusDays(1)
    var offDuration: Duration
    var dailyLimit: Duration
    val interval = Interval(startOfDay, instant)

    // Off-duty intervals are clipped to the span from the day start to the instant, and
    // non-overlapping ones are dropped.
    var intervalsList = hosAlg.allOffDutyTypeIntervals
        .mapNotNull { it.intv.overlap(interval) }
        .toMutableList()

    val (_, driverEvt) = hosAlg.findDutyStatus(instant)

    if (
        driverEvt.eventType.isOffDutyType() ||
        driverEvt.eventType.isSleeper() ||
        driverEvt.eventType.isWaitingAtSite()
    ) {
        val lastInterval = intervalsList.lastOrNull()

        // A last interval ending exactly at the current status start is merged with that status
        // into one interval reaching the next day start.
        if (lastInterval != null && lastInterval.end == driverEvt.eventTime) {
            intervalsList = intervalsList.dropLast(1).toMutableList()

            with(lastInterval) {
                intervalsList.add(Interval(start, nextDay))
            }
        } else {
            intervalsList.add(Interval(driverEvt.eventTime, nextDay))
        }
    }

    offDuration = lastDefDay1Evt.canOffDutyTimeDeferred
    // Example: 2 h deferred gives a 10 h daily limit.
    dailyLimit = offDuration.plus(8.getHours())

    val intervalsListInMinutes = intervalsList.map {
        it.toDuration()
    }

    // Stretches shorter than 30 minutes do not count toward the sum; a stretch of exactly 30
    // minutes does.
    val truncatedList = intervalsListInMinutes.filter {
        it >= 30.getMinutes()
    }

    val sum: Duration = truncatedList.fold(Duration.ZERO) { sum, t ->
        sum + t
    }

    // diff is negative while the counted off-duty time is below the daily limit.
    val diff = sum.minus(dailyLimit)

    // Example for a day starting at 00:00 with 2 h deferred (10 h limit): a 9 h sum gives a diff
    // of −1 h and a renewal at the next day start − 1 h − 2 h = 21:00. A diff of 2 h or more means
    // no renewal.
    val totalHours: DateTime = when ((diff) < 2.getHours()) {
        true -> {
            val duration = nextDay + diff - offDuration

            maxOf(duration, driverEvt.eventTime)
        }
        false -> {
            DateTime.MAX_DATE_TIME
        }
    }

    // Example: with 1 h deferred and a 1.5 h diff, the renewal lands at the next day start + 0.5
    // h. That is not before nextDay, so the result gives MAX_DURATION.
    return if (totalHours != DateTime.MAX_DATE_TIME && totalHours < nextDay) {
        Clock(type, instant, defDuration, Duration(instant, totalHours), totalHours)
    } else {
        Clock(type, instant, defDuration, Duration.MAX_DURATION)
    }
}
