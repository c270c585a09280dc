/*
 * A violation that sorts among others: its driving rule, timestamp, limit and country, and a
 * duration for any instant.
 */
package com.solnonia.hos_rules.model

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

interface IRDriverViolation : Comparable<IRDriverViolation> {
    val drivingRuleType: DrivingRuleType

    val timestamp: DateTime

    val limit: Duration

    val country: Country

    fun left(time: DateTime): Duration
}
