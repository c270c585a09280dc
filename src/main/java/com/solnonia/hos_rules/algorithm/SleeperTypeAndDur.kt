/*
 * Pairs a sleeper type with a duration.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.time.Duration

internal data class SleeperTypeAndDur(
    val sleepType: SleeperType,
    val dur: Duration
)
