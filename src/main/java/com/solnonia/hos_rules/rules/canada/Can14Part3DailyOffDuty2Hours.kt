/*
 * Builds the Clock for the shorter Canadian daily off-duty requirement: 1 hour when
 * isCan14DayFertilizer holds, and 2 hours otherwise. Several cases return unlimited time with the
 * trailing flag true: outside Canada South, under the BritishColumbia cycle, a ferry exception
 * with at least 8 sleeper hours, or a day 1 or day 2 deferral as the day's last deferral event.
 * Otherwise it follows the 10-hour daily rule, with two differences. It measures the off-duty time
 * taken with odhnpc8 and the rest of the day with npc8sum instead of clock time. It also bases the
 * on-duty deadline on that measured remainder rather than on the start of the next day.
 */
package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.extensions.isCan14DayFertilizer
import com.solnonia.hos_rules.extensions.isCanFerry
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isCanOffDutyDeferDay1
import com.solnonia.hos_rules.model.isCanOffDutyDeferDay2
import com.solnonia.hos_rules.model.isCanSouth
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.time.minutes
import kotlin.comparisons.maxOf

fun can14Part3DailyOffDuty2Hours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleType = DrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS

    // The limit is fixed here rather than read from the drive limits, so cargo and cycle do not
    // change it.
    val dailyConsecutiveOffDutyHoursLimit =
        if (hosAlg.isCan14DayFertilizer()) {
            Duration.standardHours(1)
        } else {
            Duration.standardHours(2)
        }

    // Part 3 of the rule only applies in Canada South
    if (!hosAlg.operatingZone.isCanSouth()) {
        return Clock(
            ruleType,
            instant,
            dailyConsecutiveOffDutyHoursLimit,
            Duration.MAX_DURATION,
            null,
            true
        )
    }

    if (hosAlg.cycle == Cycle.BritishColumbia) {
        return Clock(
            ruleType,
            instant,
            dailyConsecutiveOffDutyHoursLimit,
            Duration.MAX_DURATION,
            null,
            true
        )
    }

    if (hosAlg.exceptions.isCanFerry() &&
        hosAlg.calcDailySleeperHours(instant) >= 8.hours
    ) {
        return Clock(
            ruleType,
            instant,
            dailyConsecutiveOffDutyHoursLimit,
            Duration.MAX_DURATION,
            null,
            true
        )
    }

    val startOfDay = hosAlg.toStartOfDayDateTime(instant)
    val canOffDutyDefer = hosAlg.getLastCanOffDutyDeferEvent(startOfDay.toLocalDate())

    if (canOffDutyDefer != null &&
        (canOffDutyDefer.eventType.isCanOffDutyDeferDay1() ||
            canOffDutyDefer.eventType.isCanOffDutyDeferDay2())
    ) {
        return Clock(
            ruleType,
            instant,
            dailyConsecutiveOffDutyHoursLimit,
            Duration.MAX_DURATION,
            null,
            true
        )
    }

    val startOfNextDay = startOfDay.plusDays(1)

    // The cast needs the algorithm to be an RHosAlgCan; any other RHosAlg raises
    // ClassCastException at this point.
    val totalDailyCanOffDutyHours =
        (hosAlg as RHosAlgCan<*, *>).odhnpc8(startOfDay, instant)

    val (_, eventContainingInstant) = hosAlg.findDutyStatus(instant)

    val leftoverTimeUntilNextDay =
        if (eventContainingInstant.eventType.isOffDutyType()) {
            eventContainingInstant.calcDuration(instant)
        } else {
            Duration.ZERO
        }

    // The rest of the day comes from npc8sum over the span from the instant to the next day's
    // start, not from the plain clock difference.
    val and =
        hosAlg.npc8sum(Interval(instant, startOfNextDay))

    // A remainder that is under 30 minutes once the current off-duty event's calcDuration(instant)
    // is added counts as zero; e.g. 20 minutes plus 5 gives zero, while 20 minutes plus 15 keeps
    // 20 minutes.
    val adjustedTimeTillNextDay =
        if (and.plus(leftoverTimeUntilNextDay) < Duration.standardMinutes(30))
            Duration.ZERO
        else
            and

    // Off-duty time still owed, raised to at least 30 minutes when positive; e.g. a 2h limit with
    // 1h45 taken owes 15 minutes, which becomes 30.
    var vh14 = dailyConsecutiveOffDutyHoursLimit.minus(totalDailyCanOffDutyHours)

    if (vh14 > Duration.ZERO) {
        vh14 = maxOf(vh14, 30.minutes)
    }

    val clock =
        if (eventContainingInstant.eventType.isOffDutyType() ||
            eventContainingInstant.eventType.isSleeper() ||
            eventContainingInstant.eventType.isWaitingAtSite()
        ) {
            // When more is owed than the adjusted remainder, the requirement can no longer be met
            // today, so zero remains and the current event's eventTime is the expiration.
            if (vh14 > adjustedTimeTillNextDay) {
                Clock(
                    ruleType,
                    instant,
                    dailyConsecutiveOffDutyHoursLimit,
                    Duration.ZERO,
                    eventContainingInstant.eventTime,
                    true
                )
            } else {
                Clock(
                    ruleType,
                    instant,
                    dailyConsecutiveOffDutyHoursLimit,
                    Duration.MAX_DURATION,
                    null,
                    true
                )
            }
        } else if (eventContainingInstant.eventType.isOnDutyType() ||
            eventContainingInstant.eventType.isDriving()
        ) {
            // The deadline is the instant plus the adjusted remainder minus what is owed, kept no
            // earlier than the current event's eventTime; e.g. at 20:00 with a 4h remainder and 2h
            // owed it is 22:00, 2h away.
            if (vh14 > Duration.ZERO) {
                val expiration = maxOf(
                    instant.plus(adjustedTimeTillNextDay).minus(vh14),
                    eventContainingInstant.eventTime
                )

                Clock(
                    ruleType,
                    instant,
                    dailyConsecutiveOffDutyHoursLimit,
                    Duration(instant, expiration),
                    expiration,
                    false
                )
            } else {
                // Nothing is owed, so there is no deadline and no expiration.
                Clock(
                    ruleType,
                    instant,
                    dailyConsecutiveOffDutyHoursLimit,
                    Duration.MAX_DURATION,
                    null,
                    false
                )
            }
        } else {
            throw RuntimeException("Not reached")
        }

    return clock
}
