/*
 * Computes the Canadian cycle-2 duty-hours clock. The limit comes from the drive limits for the
 * algorithm's cargo and cycle. The remaining time is that limit minus the cycle duty hours at the
 * instant, and the duty status decides whether the clock runs and when it is violated. Non-cycle-2
 * and fertilizer-exception cases return a frozen clock with the full limit.
 */
package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.extensions.isCan14DayFertilizer
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isCycle2
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime

fun can27PartACycle2DutyHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleId = DrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS
    val limit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).cycleDutyLimit
    val cycleDutyHoursRemaining = limit.minus(hosAlg.calcCycleDutyHours(instant))

    val isFertilizerException = hosAlg.isCan14DayFertilizer()
    // Either condition alone returns here before the status lookup, so the remaining time computed
    // above is not reported.
    if (!hosAlg.cycle.isCycle2 || isFertilizerException)
        return Clock(ruleId, instant, limit, limit, frozen = true)

    val (_, eventAtMoment) = hosAlg.findDutyStatus(instant)
    val eventType = eventAtMoment.eventType
    val eventStartTime = eventAtMoment.eventTime

    return when {
        eventType.isOffDutyType || eventType.isSleeper || eventType.isWaitingAtSite -> {
            Clock(ruleId, instant, limit, cycleDutyHoursRemaining, vioTs = null, frozen = true)
        }
        eventType.isOnDutyType -> {
            // On-duty time counts toward the cycle total, but does not max out
            // against the limit until they go driving again.
            Clock(ruleId, instant, limit, cycleDutyHoursRemaining, vioTs = null, frozen = false)
        }
        eventType.isDriving -> {
            // The violation time is the instant plus the remaining time, but never earlier than
            // the start of the current driving event. With 2 hours left at 12:00 this gives 14:00;
            // with -1 hour left and driving since 11:30 it gives 11:30.
            val maxReachedTime = instant.plus(cycleDutyHoursRemaining).coerceAtLeast(eventStartTime)
            Clock(ruleId, instant, limit, cycleDutyHoursRemaining, maxReachedTime, frozen = false)
        }
        else -> throw RuntimeException("Not reached")
    }
}
