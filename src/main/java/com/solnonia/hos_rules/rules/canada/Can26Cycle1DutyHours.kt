/*
 * Computes the Canadian cycle-1 duty-hours clock at an instant. It picks a 70- or 80-hour limit
 * from the cycle and subtracts the algorithm's cycle duty hours. The duty status at that instant
 * then decides whether the clock runs and when it is violated. Fertilizer-exception and
 * non-cycle-1 cases return a frozen clock showing the full limit.
 */
package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.extensions.isCan14DayFertilizer
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isCanSouth
import com.solnonia.hos_rules.model.isCycle1
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

fun can26Cycle1DutyHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val ruleId = DrivingRuleType.CAN26_CYCLE1_DUTY_HOURS
    // 70 hours applies only to southern cycles other than British Columbia. British Columbia and
    // every non-southern cycle get 80 hours.
    val limit = if (hosAlg.cycle.isCanSouth && hosAlg.cycle != Cycle.BritishColumbia) {
        Duration.standardHours(70L)
    } else {
        Duration.standardHours(80L)
    }
    val cycleDutyHours = hosAlg.calcCycleDutyHours(instant)
    // Goes negative once the total passes the limit; e.g. 73 duty hours against 70 leaves -3
    // hours.
    val cycleDutyHoursLeft = limit.minus(cycleDutyHours)

    val isFertilizerException = hosAlg.isCan14DayFertilizer()
    if (isFertilizerException) return Clock(ruleId, instant, limit, limit, frozen = true)

    // British Columbia counts as cycle 1 here, alongside any cycle whose isCycle1 is true.
    val isCanCycle1 = hosAlg.cycle.isCycle1 || hosAlg.cycle == Cycle.BritishColumbia
    if (!isCanCycle1) return Clock(ruleId, instant, limit, limit, frozen = true)

    val (_, eventAtMoment) = hosAlg.findDutyStatus(instant)
    val eventType = eventAtMoment.eventType
    val eventTime = eventAtMoment.eventTime

    return when {
        // These statuses freeze the clock at the current remaining time and set no violation time.
        eventType.isOffDutyType || eventType.isSleeper || eventType.isWaitingAtSite -> {
            Clock(ruleId, instant, limit, cycleDutyHoursLeft, frozen = true)
        }
        eventType.isOnDutyType -> {
            // On-duty time counts toward the cycle total, but does not max out
            // against the limit until they go driving again.
            Clock(
                ruleId, instant, limit, cycleDutyHoursLeft,
                vioTs = null, frozen = false
            )
        }
        eventType.isDriving -> {
            // This takes the later of the two times. With 5 hours left at 10:00 the violation is
            // at 15:00. With -2 hours left and driving since 09:00, it is 09:00 rather than 08:00.
            val maxReachedTime = if (eventTime >= instant.plus(cycleDutyHoursLeft)) {
                eventTime // Limit was already exceeded before this driving event started.
            } else {
                instant.plus(cycleDutyHoursLeft)
            }
            Clock(ruleId, instant, limit, cycleDutyHoursLeft, vioTs = maxReachedTime, frozen = false)
        }
        else -> throw RuntimeException("Not reached")
    }
}
