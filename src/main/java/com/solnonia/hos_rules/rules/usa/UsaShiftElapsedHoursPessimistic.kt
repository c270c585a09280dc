/*
 * Builds the Clock for the USA shift elapsed-time limit, using a pessimistic elapsed count unless
 * an exception applies. One property object computed at instant supplies both elapsed counts, the
 * excluded-period length and an optional eligibility flag. Exempt drivers and then passenger cargo
 * return early. Otherwise the duty status at instant picks the alarm, and eligibility, when
 * present, overrides each branch's default last flag.
 */
package com.solnonia.hos_rules.rules.usa

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.algorithm.RHosAlgUsa
import com.solnonia.hos_rules.algorithm.ShortOrLong
import com.solnonia.hos_rules.extensions.RHosAlgExtensions
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isPassenger
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import kotlin.comparisons.maxOf

fun usaShiftElapsedHoursPessimistic(hosAlg: RHosAlg<*, *>, instant: DateTime): Clock {
    val rule = DrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC
    val max = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).getShiftElapsedLimit(hosAlg)
    // The cast throws for any algorithm that is not an RHosAlgUsa.
    val prop = (hosAlg as RHosAlgUsa<*, *>).calcShiftDriveDutyElapsedHoursProperty(instant)
    // The pessimistic elapsed hours apply unless the excluded period is long or the driver is in Alaska.
    val elapsedHours = if (prop.excludedPeriod != ShortOrLong.Long && !with(RHosAlgExtensions) { hosAlg.isAlaska }) {
        prop.pessimisticElapsed
    } else {
        prop.optimisticElapsed
    }
    val remaining = max - elapsedHours

    // The exemption is tested before the passenger check, so an exempt passenger still gets the
    // real max and remaining.
    if (with(RHosAlgExtensions) { hosAlg.isExemptFromDrivingRules }) return Clock(rule, instant, max, remaining, null, true)
    // A non-exempt passenger gets MAX_DURATION as both max and remaining, and no alarm.
    if (hosAlg.cargo.isPassenger) return Clock(rule, instant, Duration.MAX_DURATION, Duration.MAX_DURATION, null, true)

    // eligible can be null; each branch below then falls back to its own default: true for rest
    // states, false for on duty and driving.
    val eligible = prop.currentEventIsEligible
    val history = hosAlg.findDutyStatus(instant).second
    val properties = when {
        history.eventType.isOffDutyType || history.eventType.isSleeper || history.eventType.isWaitingAtSite -> Clock(rule, instant, max, remaining, null, eligible ?: true)
        history.eventType.isOnDutyType -> Clock(rule, instant, max, remaining, null, eligible ?: false)
        history.eventType.isDriving -> {
            // Alarm only if the limit is reached before the current driving event ends
            val endDriving = maxOf(history.eventTime, instant + remaining)
            val alarmTime = if (endDriving < history.endTimestamp) endDriving else null
            Clock(rule, instant, max, remaining, alarmTime, eligible ?: false)
        }
        else -> throw RuntimeException("Not reached")
    }

    return properties
}
