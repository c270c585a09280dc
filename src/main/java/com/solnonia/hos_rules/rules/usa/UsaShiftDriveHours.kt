/*
 * Builds the Clock for the USA per-shift driving limit: the shift drive limit minus the drive
 * hours counted in the shift up to instant. Exempt drivers return early. Otherwise the duty status
 * at instant decides whether an alarm is set, and only a driving event can produce one, so the
 * alarm falls within that event.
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

fun usaShiftDriveHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val rule = DrivingRuleType.SHIFT_DRIVE_HOURS
    // The limit is read with hosAlg passed in, so it can depend on the algorithm, not only on
    // cargo and cycle.
    val max = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).getShiftDriveLimit(hosAlg)
    val driveHours = hosAlg.calcShiftDriveHours(instant)
    val remaining = max - driveHours

    if (with(RHosAlgExtensions) { hosAlg.isExemptFromDrivingRules }) return Clock(rule, instant, max, remaining, null, true)

    val history = hosAlg.findDutyStatus(instant).second
    val properties = when {
        history.eventType.isOffDutyType || history.eventType.isSleeper || history.eventType.isWaitingAtSite -> Clock(rule, instant, max, remaining, null, true)
        // Here on duty without driving gets the same true last flag as the rest states, and no
        // alarm.
        history.eventType.isOnDutyType -> Clock(rule, instant, max, remaining, null, true)
        history.eventType.isDriving -> {
            // Alarm only if the limit is reached before the current driving event ends
            val endDriving = maxOf(history.eventTime, instant + remaining)
            val alarmTime = if (endDriving < history.endTimestamp) endDriving else null
            Clock(rule, instant, max, remaining, alarmTime, false)
        }
        else -> throw RuntimeException("Not reached")
    }

    return properties
}
