/*
 * Builds the Clock for day 1 of a Canadian daily off-duty deferral. The check runs only when the
 * day's last deferral event is day 1 and the zone is Canada South. It requires the day to still
 * hold an off-duty window of at least 8 hours and, counting the deferred time, at least 2 hours
 * off duty. The public function only unwraps the Clock from the private worker, whose pair carries
 * null as its second element on every path. The worker clips the algorithm's off-duty intervals to
 * the day so far, stretches a current off-duty or sleeper interval to the next day, and keeps the
 * longest. Off-duty statuses are then judged met or missed, while on-duty and driving get the
 * earlier of two deadlines.
 */
package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.extensions.minOf
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isCanOffDutyDeferDay1
import com.solnonia.hos_rules.model.isCanOffDutyDeferDay2
import com.solnonia.hos_rules.model.isCanOffDutyDefNone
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
import kotlin.comparisons.maxOf

fun can16PartaDailyOffDutyDeferralHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val (clock, _) = can16DailyOffDutyDeferralHoursDay1(hosAlg, instant)

    return clock
}

private fun can16DailyOffDutyDeferralHoursDay1(
    alg: RHosAlg<*, *>,
    time: DateTime
): Pair<Clock, Duration?> {
    val ruleType = DrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val startOfDay = alg.toStartOfDayDateTime(time)
    val startOfNextDay = startOfDay.plusDays(1)

    val canOffDutyDefer = alg.getLastCanOffDutyDeferEvent(startOfDay.toLocalDate())
    // inst3 is the 8-hour value passed as the third argument of every Clock built here.
    val inst3 = 8.hours

    // No deferral event, a none marker or a day 2 deferral leaves nothing for day 1 to track, so
    // the clock has unlimited time.
    if (canOffDutyDefer == null ||
        canOffDutyDefer.eventType.isCanOffDutyDefNone() ||
        canOffDutyDefer.eventType.isCanOffDutyDeferDay2()
    ) {
        return Pair(
            Clock(
                ruleType,
                time,
                inst3,
                Duration.MAX_DURATION
            ),
            null
        )
    }

    // Deferral is only tracked in Canada South
    if (!alg.operatingZone.isCanSouth()) {
        return Pair(
            Clock(
                ruleType,
                time,
                inst3,
                Duration.MAX_DURATION
            ),
            null
        )
    }

    if (canOffDutyDefer.eventType.isCanOffDutyDeferDay1()) {
        // As in the 2-hour rule, an algorithm that is not an RHosAlgCan throws ClassCastException
        // here. vh9 is odhnpc8 from the day start to the instant, and inst3a is the time deferred
        // by the event.
        val vh9 = (alg as RHosAlgCan<*, *>).odhnpc8(startOfDay, time)
        val inst3a = canOffDutyDefer.canOffDutyTimeDeferred

        // Each off-duty interval is intersected with the span from the day start to the instant;
        // intervals outside that span yield null and are dropped by mapNotNull.
        val timeWindowHistory =
            Interval(startOfDay, time)
                .let { window ->
                    alg
                        .allOffDutyTypeIntervals
                        .mapNotNull { it.intv.overlap(window) }
                        .toMutableList()
                }

        // When currently off duty or in the sleeper, extend the current off-duty
        // interval to the start of the next day.
        val (_, instantEvent) = alg.findDutyStatus(time)

        if (instantEvent.eventType.isOffDutyType() ||
            instantEvent.eventType.isSleeper()
        ) {
            // If the last clipped interval ends where the current event begins, it is replaced by
            // one reaching the next day's start, so both count as one window; e.g. 18:00 to 20:00
            // followed by an event starting at 20:00 becomes 18:00 to midnight.
            var j = timeWindowHistory.lastOrNull()

            if (j != null && j.end == instantEvent.eventTime) {
                timeWindowHistory.removeLast()

                j = Interval(j.start, startOfNextDay)
                timeWindowHistory.add(j)
            } else {
                timeWindowHistory.add(
                    Interval(instantEvent.eventTime, startOfNextDay)
                )
            }
        }

        // The longest window is zero when no interval remains.
        val longestWindow = timeWindowHistory
            .maxByOrNull { it.toDuration() }
            ?.toDuration()
            ?: Duration.ZERO

        // Waiting-at-site joins this branch even though it did not stretch any window above.
        return if (instantEvent.eventType.isOffDutyType() ||
            instantEvent.eventType.isSleeper() ||
            instantEvent.eventType.isWaitingAtSite()
        ) {
            // Off-duty time beyond the 8 hour window also counts toward the 2 hours
            val extraOffDuty = maxOf(longestWindow.minus(8.hours), Duration.ZERO)

            // Met when the longest window reaches 8h and vh9, inst3a and the window's excess over
            // 8h add up to 2h; e.g. a 9h window gives 1h of excess, and 30 minutes each of vh9 and
            // deferred time bring the total to exactly 2h.
            if (longestWindow >= 8.hours &&
                vh9.plus(inst3a).plus(extraOffDuty) >= 2.hours
            ) {
                Pair(
                    Clock(
                        ruleType,
                        time,
                        inst3,
                        Duration.MAX_DURATION
                    ),
                    null
                )
            } else {
                // Otherwise the day is missed: zero remaining, with the current event's eventTime
                // as the expiration.
                Pair(
                    Clock(
                        ruleType,
                        time,
                        inst3,
                        Duration.ZERO,
                        instantEvent.eventTime,
                        true
                    ),
                    null
                )
            }
        } else if (instantEvent.eventType.isOnDutyType() ||
                   instantEvent.eventType.isDriving()
        ) {
            // Once an 8h window exists in the day, this deadline is switched off with
            // MAX_DATE_TIME.
            val vh16PartB = if (longestWindow < 8.hours) {
                // Without an 8 hour off-duty window yet, it must start 8 hours before the next day
                maxOf(startOfNextDay.minus(8.hours), instantEvent.eventTime)
            } else {
                DateTime.MAX_DATE_TIME
            }

            // Off-duty time still needed to reach 2 hours for the day
            val vh16_PartA_Day2 = 2.hours.minus(vh9).minus(inst3a)

            // vh10 is npc8sum from the instant to the next day's start and serves as the time left
            // in the day for the 2-hour part.
            val vh10 = alg.npc8sum(Interval(time, startOfNextDay))

            // This deadline leaves just enough of vh10 to cover the shortfall and is kept no
            // earlier than the current event's eventTime; e.g. at 12:00 with 12h of vh10 and 1.5h
            // short it is 22:30.
            val vh16_PartA_Day1And2 =
                if (vh16_PartA_Day2 > Duration.ZERO) {
                    maxOf(time.plus(vh10).minus(vh16_PartA_Day2), instantEvent.eventTime)
                } else {
                    DateTime.MAX_DATE_TIME
                }

            // Take whichever is sooner
            val expiration = minOf(
                vh16_PartA_Day1And2,
                vh16PartB
            )

            // A deadline at or after the next day's start is reported as unlimited; e.g. an 8h
            // deadline at 16:00 and a 2-hour deadline at 22:30 give an expiration of 16:00, 4h
            // after a 12:00 instant.
            if (expiration < startOfNextDay) {
                Pair(
                    Clock(
                        ruleType,
                        time,
                        inst3,
                        Duration(time, expiration),
                        expiration
                    ),
                    null
                )
            } else {
                Pair(
                    Clock(
                        ruleType,
                        time,
                        inst3,
                        Duration.MAX_DURATION
                    ),
                    null
                )
            }
        } else {
            throw RuntimeException("Not reached")
        }
    }

    // Reached for a deferral event type other than none, day 1 or day 2, and returns unlimited
    // time.
    return Pair(
        Clock(
            ruleType,
            time,
            inst3,
            Duration.MAX_DURATION
        ),
        null
    )
}
