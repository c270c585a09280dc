/*
 * Computes the pessimistic Canadian shift-elapsed clock. The limit comes from the drive limits for
 * the cargo and cycle, evaluated against the algorithm. The remaining time is that limit minus the
 * pessimistic elapsed value from the legacy shift calculation. The Alberta cycle, or the ferry
 * exception with at least 8 daily sleeper hours, freezes the clock at that remaining time.
 * Otherwise the duty status picks a default frozen state and violation time, and a non-null
 * eligibility flag from the calculation overrides that frozen state in every branch.
 */
package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.algorithm.calcShiftDriveDutyElapsedHoursCanLegacy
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

fun can13Part3ShiftElapsedHoursPessimistic(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleId = DrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC
    val limit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).getShiftElapsedLimit(hosAlg)
    val shiftDriveDutyElapsedHours =
        calcShiftDriveDutyElapsedHoursCanLegacy(instant, hosAlg as RHosAlgCan)
    // E.g. a 16-hour limit with 11 hours pessimistic elapsed leaves 5 hours; elapsed time beyond
    // the limit gives a negative value.
    val shiftElapsedTimeLeft = limit.minus(shiftDriveDutyElapsedHours.pessimisticElapsed)
    // Nullable; when null, the per-status default below decides whether the clock is frozen.
    val isEligibleToReset = shiftDriveDutyElapsedHours.currentEventIsEligible

    val isAlbertaCycle = hosAlg.cycle == Cycle.Alberta
    // Both parts must hold; the ferry exception without 8 sleeper hours does not freeze the clock
    // here.
    val isExemptGoodsCarrier = hosAlg.exceptions.isCanFerry() && hosAlg.calcDailySleeperHours(instant) >= 8.hours
    if (isExemptGoodsCarrier || isAlbertaCycle) {
        // This return keeps the computed remaining time rather than reporting the full limit.
        return Clock(ruleId, instant, limit, shiftElapsedTimeLeft, frozen = true)
    }

    val (_, eventAtMoment) = hosAlg.findDutyStatus(instant)
    val eventType = eventAtMoment.eventType
    val eventTime = eventAtMoment.eventTime

    return when {
        eventType.isOffDutyType || eventType.isSleeper || eventType.isWaitingAtSite -> {
            Clock(
                ruleId,
                instant,
                limit,
                shiftElapsedTimeLeft,
                vioTs = null,
                frozen = isEligibleToReset ?: true
            )
        }
        eventType.isOnDutyType -> {
            // The time that a driver goes on-duty does apply to the limit, but does not max out
            // against the limit until they go driving again.
            Clock(
                ruleId,
                instant,
                limit,
                shiftElapsedTimeLeft,
                vioTs = null,
                frozen = isEligibleToReset ?: false
            )
        }
        eventType.isDriving -> {
            // The same clamping as elsewhere applies: a negative remainder gives the driving start
            // as the violation time.
            val maxReachedTime = instant.plus(shiftElapsedTimeLeft).coerceAtLeast(eventTime)
            Clock(
                ruleId,
                instant,
                limit,
                shiftElapsedTimeLeft,
                maxReachedTime,
                frozen = isEligibleToReset ?: false
            )
        }
        else -> throw RuntimeException("Not reached")
    }
}
