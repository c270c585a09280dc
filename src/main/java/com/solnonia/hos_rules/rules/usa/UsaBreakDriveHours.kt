/*
 * Builds the Clock for the USA rule on driving before a 30-minute break. It reports how much of
 * that driving limit is left and, while driving, when the limit runs out. The limit comes from the
 * cargo and cycle, and driving since the last 30-minute break is subtracted from it. An exemption
 * returns early; otherwise the current duty status picks the alarm and the last Clock flag.
 */
package com.solnonia.hos_rules.rules.usa

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.algorithm.RHosAlgUsa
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

fun usaBreakDriveHours(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val rule = DrivingRuleType.BREAK_DRIVE_HOURS
    val max = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).until30MinBreakLimit
    // The cast throws for any algorithm that is not an RHosAlgUsa. The value is time left under
    // the limit: a limit of 8h with 5h driven gives 3h, and it goes negative once the limit is
    // passed.
    val drivingSinceLast30MinBreak = max - (hosAlg as RHosAlgUsa<*, *>).calcDrivingSinceLast30MinBreak(instant)

    // The remaining time is computed before this check, so exempt drivers still get real max and
    // remaining values, with no alarm and a true last flag.
    if (with(RHosAlgExtensions) { hosAlg.isExemptFromUsa30MinuteBreak }) return Clock(rule, instant, max, drivingSinceLast30MinBreak, null, true)

    val history = hosAlg.findDutyStatus(instant).second
    val properties = when {
        // Branches are tested in order and the first match wins; off duty, sleeper and waiting at
        // site get no alarm.
        history.eventType.isOffDutyType || history.eventType.isSleeper || history.eventType.isWaitingAtSite -> Clock(rule, instant, max, drivingSinceLast30MinBreak, null, true)
        history.eventType.isOnDutyType -> Clock(rule, instant, max, drivingSinceLast30MinBreak, null, false)
        history.eventType.isDriving -> {
            // Alarm only if the limit is reached before the current driving event ends
            val endDriving = maxOf(history.eventTime, instant + drivingSinceLast30MinBreak)
            val alarmTime = if (endDriving < history.endTimestamp) endDriving else null
            Clock(rule, instant, max, drivingSinceLast30MinBreak, alarmTime, false)
        }
        else -> throw RuntimeException("Not reached")
    }

    return properties
}
