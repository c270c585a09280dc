/*
 * Builds the Clock for the USA cycle on-duty limit: the limit for the cargo and cycle minus the
 * duty hours counted in the cycle up to instant. Exempt drivers return early with no alarm.
 * Otherwise the duty status at instant sets the alarm and the last Clock flag, and an alarm is set
 * only while driving.
 */
package com.solnonia.hos_rules.rules.usa

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.extensions.RHosAlgExtensions
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import kotlin.comparisons.maxOf

fun usaCycleDutyHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val rule = DrivingRuleType.CYCLE_DUTY_HOURS
    val max = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).cycleDutyLimit
    val dutyHours = hosAlg.calcCycleDutyHours(instant)
    val remaining = max - dutyHours

    // This uses the general driving-rule exemption, not the 30-minute-break one, and it is checked
    // only after remaining is known.
    if (with(RHosAlgExtensions) { hosAlg.isExemptFromDrivingRules }) return Clock(rule, instant, max, remaining, null, true)

    val history = hosAlg.findDutyStatus(instant).second
    val properties = when {
        history.eventType.isOffDutyType || history.eventType.isSleeper || history.eventType.isWaitingAtSite -> Clock(rule, instant, max, remaining, null, true)
        // On duty without driving gives no alarm and a false last flag.
        history.eventType.isOnDutyType -> Clock(rule, instant, max, remaining, null, false)
        history.eventType.isDriving -> {
            // Alarm only if the limit is reached before the current driving event ends
            val endDriving = maxOf(history.eventTime, instant + max - dutyHours)
            val alarmTime = if (endDriving < history.endTimestamp) endDriving else null
            Clock(rule, instant, max, remaining, alarmTime, false)
        }
        else -> throw RuntimeException("Not reached")
    }

    return properties
}
