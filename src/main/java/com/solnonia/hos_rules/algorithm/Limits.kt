/*
 * Holds four durations: a cumulative minimum and driving, duty and elapsed maximums.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.time.Duration

class Limits(
    val cumulativeMin: Duration,
    val drivingMax: Duration,
    val dutyMax: Duration,
    val elapsedMax: Duration
)
