/*
 * Builds the Clock for the Canadian daily off-duty requirement by comparing the off-duty time
 * taken since the start of the day with the daily limit from the drive limits. Several cases
 * return a Clock with unlimited time: outside Canada South, under the Alberta cycle, a ferry
 * exception with at least 8 sleeper hours, or a day 1 or day 2 deferral as the day's last deferral
 * event. Otherwise it works out the off-duty time still owed (vh14) and the part of the day that
 * is left. During off-duty statuses it reports the day as missed or met. During on-duty and
 * driving it computes the latest time to stop working.
 */
package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.extensions.isCanFerry
import com.solnonia.hos_rules.limits.RDriveLimits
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
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.time.minutes
import kotlin.comparisons.maxOf

fun can14Part1and2DailyOffDuty10Hours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleType = DrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS

    val dailyConsecutiveOffDutyHoursLimit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
        .getCanDailyOffDutyLimit(hosAlg)

    // The rule only applies in Canada South and not under the Alberta cycle
    if (!hosAlg.operatingZone.isCanSouth() || hosAlg.cycle == Cycle.Alberta) {
        return Clock(
            ruleType,
            instant,
            dailyConsecutiveOffDutyHoursLimit,
            Duration.MAX_DURATION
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

    // The deferral lookup and the off-duty total both use the day start that toStartOfDayDateTime
    // derives from the instant, not the instant itself.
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

    val totalDailyCanOffDutyHours =
        hosAlg.calcCanDailyOffDutyHours(startOfDay, instant)

    val (_, eventContainingInstant) = hosAlg.findDutyStatus(instant)

    // Only a plain off-duty event adds its calcDuration(instant); sleeper and waiting-at-site
    // events add zero here.
    val leftoverTimeUntilNextDay =
        if (eventContainingInstant.eventType.isOffDutyType()) {
            eventContainingInstant.calcDuration(instant)
        } else {
            Duration.ZERO
        }

    val timeTillNextDay = Duration(instant, startOfNextDay)

    // If the time to the next day plus that leftover is under 30 minutes, the rest of the day
    // counts as nothing; e.g. at 23:50 with 15 minutes of leftover the sum is 25 minutes, so it
    // becomes zero.
    val adjustedTimeTillNextDay =
        if (timeTillNextDay.plus(leftoverTimeUntilNextDay) < Duration.standardMinutes(30))
            Duration.ZERO
        else
            timeTillNextDay

    // Off-duty time still owed; zero or negative means the day's requirement is already met.
    var vh14 = dailyConsecutiveOffDutyHoursLimit.minus(totalDailyCanOffDutyHours)

    // A positive shortfall is raised to at least 30 minutes, so 15 minutes owed becomes 30, while
    // 2 hours stays 2 hours.
    if (vh14 > Duration.ZERO) {
        vh14 = maxOf(vh14, 30.minutes)
    }

    val clock =
        if (eventContainingInstant.eventType.isOffDutyType() ||
            eventContainingInstant.eventType.isSleeper() ||
            eventContainingInstant.eventType.isWaitingAtSite()
        ) {
            // When more is owed than the adjusted time left in the day, the day is treated as
            // missed: zero remaining, with the current event's eventTime as the expiration.
            // Otherwise there is no deadline.
            if (vh14 > adjustedTimeTillNextDay) {
                if (startOfNextDay <= eventContainingInstant.eventTime) {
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
                        Duration.ZERO,
                        eventContainingInstant.eventTime,
                        true
                    )
                }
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
            // With time still owed, work must stop vh14 before the next day, and the expiration is
            // kept no earlier than the current event's eventTime; e.g. at 18:00 with 3h owed the
            // expiration is 21:00 and 3h remain.
            if (vh14 > Duration.ZERO) {
                val expiration = maxOf(
                    startOfNextDay.minus(vh14),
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
                // Nothing is owed, so on-duty and driving get unlimited time and no expiration.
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
