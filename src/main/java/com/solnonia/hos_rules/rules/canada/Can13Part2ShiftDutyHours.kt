/*
 * Builds the Clock for the Canadian shift on-duty limit at an instant. The limit comes from the
 * drive limits for the algorithm's cargo and cycle, and the shift duty hours already used are
 * subtracted from it; every Clock returned here carries that remainder. A ferry exception with at
 * least 8 daily sleeper hours returns early. Otherwise the duty status of the event containing the
 * instant chooses the Clock form, and only driving gets an expiration time.
 */
package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.extensions.isCanFerry
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.hours
import kotlin.comparisons.maxOf

fun can13Part2ShiftDutyHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleType = DrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS

    val totalDailyShiftDutyHoursLimit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
        .getCanShiftDutyLimit(hosAlg)

    val totalDailyShiftDutyHours = hosAlg.calcShiftDutyHours(instant)

    // Remaining shift duty time; it goes negative once the limit is passed, e.g. a 10h limit with
    // 11h used gives -1h.
    val vh13 = totalDailyShiftDutyHoursLimit.minus(totalDailyShiftDutyHours)

    if (hosAlg.exceptions.isCanFerry() &&
        hosAlg.calcDailySleeperHours(instant) >= 8.hours
    ) {
        return Clock(
            ruleType,
            instant,
            totalDailyShiftDutyHoursLimit,
            vh13,
            null,
            true
        )
    }

    val (_, eventContainingInstant) = hosAlg.findDutyStatus(instant)

    // Off-duty, sleeper and waiting-at-site are tested before on-duty, so a type matching several
    // tests takes the first branch; a type matching none throws.
    val clock =
        if (eventContainingInstant.eventType.isOffDutyType() ||
            eventContainingInstant.eventType.isSleeper() ||
            eventContainingInstant.eventType.isWaitingAtSite()
        ) {
            Clock(
                ruleType,
                instant,
                totalDailyShiftDutyHoursLimit,
                vh13,
                null,
                true
            )
        } else if (eventContainingInstant.eventType.isOnDutyType()) {
            Clock(
                ruleType,
                instant,
                totalDailyShiftDutyHoursLimit,
                vh13,
                null,
                false
            )
        } else if (eventContainingInstant.eventType.isDriving()) {
            // The expiration is instant plus the remaining time, kept no earlier than the current
            // event's eventTime: at 14:00 with 3h left it is 17:00, while with -1h left and
            // driving from 13:30 it is 13:30 rather than 13:00.
            Clock(
                ruleType,
                instant,
                totalDailyShiftDutyHoursLimit,
                vh13,
                maxOf(
                    eventContainingInstant.eventTime,
                    instant.plus(totalDailyShiftDutyHoursLimit).minus(totalDailyShiftDutyHours)
                ),
                false
            )
        } else {
            throw RuntimeException("Not reached")
        }

    return clock
}
