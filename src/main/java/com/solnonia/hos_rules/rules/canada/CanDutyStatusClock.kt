package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

/**
 * The clock the Canadian limits share, by the duty status at instant: off duty, sleeper and
 * waiting at site leave it eligible to reset; on duty runs it with no expiry; driving expires it
 * when [left] runs out, never before the driving event began, and not at all if that falls at or
 * after [expiresBy] (the end of the day for a daily limit).
 */
internal fun canDutyStatusClock(
    hosAlg: RHosAlg<*, *>,
    instant: DateTime,
    ruleType: DrivingRuleType,
    limit: Duration,
    left: Duration,
    expiresBy: DateTime = DateTime.MAX_DATE_TIME
): Clock {
    val (_, event) = hosAlg.findDutyStatus(instant)
    val eventType = event.eventType
    return when {
        eventType.isOffDutyType() || eventType.isSleeper() || eventType.isWaitingAtSite() ->
            Clock(ruleType, instant, limit, left, null, true)
        eventType.isOnDutyType() -> Clock(ruleType, instant, limit, left, null, false)
        eventType.isDriving() -> {
            val maxReachedOn = maxOf(event.eventTime, instant + left)
            Clock(ruleType, instant, limit, left, if (maxReachedOn < expiresBy) maxReachedOn else null, false)
        }
        else -> throw RuntimeException("Not reached")
    }
}
