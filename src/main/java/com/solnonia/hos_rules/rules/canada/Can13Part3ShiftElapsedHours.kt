/*
 * Builds the Clock for the Canadian shift elapsed-time limit at an instant. It uses the shift
 * elapsed limit from the drive limits for the cargo and cycle, minus the elapsed hours the
 * algorithm computes. Two cases return a four-argument Clock before any duty status lookup: a
 * ferry exception with at least 8 daily sleeper hours, and the Alberta cycle. Otherwise the event
 * containing the instant selects the Clock form, and driving is the only case given an expiration.
 */
package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.extensions.isCanFerry
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.hours
import kotlin.comparisons.maxOf

fun can13Part3ShiftElapsedHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleType = DrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS

    val maxShiftElapsedLimit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
        .getShiftElapsedLimit(hosAlg)

    val shiftElapsedHours = hosAlg.calcShiftElapsedHours(instant)

    // Remaining elapsed time, the same value in every Clock returned here, and negative once the
    // limit is passed.
    val vh13 = maxShiftElapsedLimit.minus(shiftElapsedHours)

    if (hosAlg.exceptions.isCanFerry() &&
        hosAlg.calcDailySleeperHours(instant) >= 8.hours
    ) {
        return Clock(
            ruleType,
            instant,
            maxShiftElapsedLimit,
            vh13
        )
    }

    // Alberta skips the duty-status branches, so neither an expiration nor the trailing flag is
    // passed.
    if (hosAlg.cycle == Cycle.Alberta) {
        return Clock(
            ruleType,
            instant,
            maxShiftElapsedLimit,
            vh13
        )
    }

    val (_, eventContainingInstant) = hosAlg.findDutyStatus(instant)

    val clock =
        if (eventContainingInstant.eventType.isOffDutyType() ||
            eventContainingInstant.eventType.isSleeper() ||
            eventContainingInstant.eventType.isWaitingAtSite()
        ) {
            Clock(
                ruleType,
                instant,
                maxShiftElapsedLimit,
                vh13,
                null,
                true
            )
        } else if (eventContainingInstant.eventType.isOnDutyType()) {
            Clock(
                ruleType,
                instant,
                maxShiftElapsedLimit,
                vh13,
                null,
                false
            )
        } else if (eventContainingInstant.eventType.isDriving()) {
            // The expiration is instant plus vh13, but never before the current event's eventTime;
            // e.g. 2h remaining at 09:00 gives 11:00.
            Clock(
                ruleType,
                instant,
                maxShiftElapsedLimit,
                vh13,
                maxOf(
                    eventContainingInstant.eventTime,
                    instant.plus(vh13)
                ),
                false
            )
        } else {
            // Reached only for an event type that none of the four tests above accepts.
            throw RuntimeException("Not reached")
        }

    return clock
}
