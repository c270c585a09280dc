/*
 * Computes the Canadian cycle-2 clock for on-duty hours accumulated without a 24-hour off-duty
 * period. The limit is the cycle-2 value for that case from the drive limits for the cargo and
 * cycle. The algorithm's hours-without-24-off count is subtracted from it. Non-cycle-2 and
 * fertilizer cases return a frozen full-limit clock; otherwise the duty status sets the frozen
 * state and any violation time.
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

fun can27PartBCycle2OffDuty24Hours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleId = DrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS
    val limit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).canCycle2OnDutyHoursWithout24Off
    // Negative once the count passes the limit; for counts at or below the limit the value lies
    // between zero and the limit.
    val twentyFourOnDutyLimitsLeft = limit.minus(hosAlg.calcCanHoursOnDutyWithout24OffDutyHours(instant))

    val isFertilizerException = hosAlg.isCan14DayFertilizer()
    if (!hosAlg.cycle.isCycle2 || isFertilizerException)
        return Clock(ruleId, instant, limit, limit, frozen = true)

    val (_, eventAtMoment) = hosAlg.findDutyStatus(instant)
    val eventType = eventAtMoment.eventType
    val eventStartTime = eventAtMoment.eventTime

    return when {
        // These statuses freeze the clock at the current remaining time with no violation time.
        eventType.isOffDutyType || eventType.isSleeper || eventType.isWaitingAtSite -> {
            Clock(ruleId, instant, limit, twentyFourOnDutyLimitsLeft, vioTs = null, frozen = true)
        }
        eventType.isOnDutyType -> {
            // On-duty time counts toward the limit, but does not max out
            // against the limit until they go driving again.
            Clock(ruleId, instant, limit, twentyFourOnDutyLimitsLeft, vioTs = null, frozen = false)
        }
        eventType.isDriving -> {
            // Clamped to the driving start. With 4 hours left at 08:00 the violation is at 12:00;
            // with -30 minutes left and driving since 07:00 it is 07:00, not 07:30.
            val maxReachedTime = instant.plus(twentyFourOnDutyLimitsLeft).coerceAtLeast(eventStartTime)
            Clock(ruleId, instant, limit, twentyFourOnDutyLimitsLeft, maxReachedTime, frozen = false)
        }
        else -> throw RuntimeException("Not reached")
    }
}
