/*
 * Computes the Canadian oil-well-service cycle clock against a fixed 24-day limit. The limit is
 * reduced by the algorithm's oil-field service off-duty days count at the instant. Without the
 * oil-well service permit, it returns that remaining time with the Clock's default flags. With the
 * permit, the duty status decides whether the clock is frozen and when it is violated.
 */
package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.extensions.isCanOilWellServicePermit
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

fun can63OilWellCycleDutyHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleId = DrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS
    val limit = Duration.standardDays(24L)
    val cycleDutyHours = hosAlg.calcCanOilFieldServiceOffDutyDays(instant)
    // Duration subtraction; e.g. a count of 20 days leaves 4 days.
    val cycleDutyHoursLeft = limit.minus(cycleDutyHours)

    val isOilWellServiceException = hosAlg.exceptions.isCanOilWellServicePermit()
    // This return keeps the computed remaining time and leaves the violation time and frozen flag
    // at the Clock's defaults.
    if (!isOilWellServiceException) return Clock(ruleId, instant, limit, cycleDutyHoursLeft)

    val (_, eventAtMoment) = hosAlg.findDutyStatus(instant)
    val eventType = eventAtMoment.eventType
    val eventTime = eventAtMoment.eventTime

    return when {
        eventType.isOffDutyType || eventType.isSleeper || eventType.isWaitingAtSite -> {
            Clock(ruleId, instant, limit, cycleDutyHoursLeft, frozen = true)
        }
        eventType.isOnDutyType -> {
            // On-duty time counts toward the limit, but does not max out
            // against the limit until they go driving again.
            Clock(ruleId, instant, limit, cycleDutyHoursLeft, frozen = false)
        }
        eventType.isDriving -> {
            // With 4 days left, the violation is 4 days after the instant. A negative remainder is
            // clamped to the start of the current driving event.
            val maxReachedTime = instant.plus(cycleDutyHoursLeft).coerceAtLeast(eventTime)
            Clock(ruleId, instant, limit, cycleDutyHoursLeft, maxReachedTime, frozen = false)
        }
        else -> throw RuntimeException("Not reached")
    }
}
