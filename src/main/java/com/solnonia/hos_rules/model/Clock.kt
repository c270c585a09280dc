package com.solnonia.hos_rules.model

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

/**
 * Driving rule time left.
 */
data class Clock(
    val drivingRuleType: DrivingRuleType,
    val instant: DateTime,
    val limit: Duration,
    val left: Duration,
    val vioTs: DateTime? = null,
    val frozen: Boolean = false
) {
    /**
     * Duration of actual duty spent before given instant.
     */
    val used = limit - left

    /**
     * Returns vioTs only when it lies strictly before the given instant; a violation at that exact
     * instant, a later one, or none yields null.
     */
    fun inViolationAt(instant: DateTime): DateTime? =
        if (vioTs != null && vioTs < instant) vioTs else null

    /**
     * True if no time left at the given instant.
     */
    fun outOfTimeAt(instant: DateTime): Boolean =
        (Duration(this.instant, instant) > left)
}
