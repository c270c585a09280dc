/*
 * Bundles a sleeper type and duration with a history entry and its drive, duty and elapsed
 * durations.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.time.Duration

/**
 * history and dutyTime are private, yet as data-class properties they still count in equals,
 * hashCode and copy.
 */
data class SB(val sleepType: SleeperType, val dur: Duration,
                      private val history: IRDriverHistory, val driveTime: Duration,
                      private val dutyTime: Duration, val elapsedTime: Duration)
