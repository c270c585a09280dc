/*
 * Truncates times and durations, and finds the earliest of several times.
 */
package com.solnonia.hos_rules.extensions

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import kotlin.comparisons.minOf

fun DateTime.roundDownToSecond() = withMillisOfSecond(0)

fun DateTime.roundDownToMinute() = roundDownToSecond().withSecondOfMinute(0)

/**
 * Drops leftover millis: 90_500 ms becomes 60_000.
 */
fun Duration.roundDownToMinute() = minus(Duration(millis % 60_000))

/**
 * With no arguments, reduce throws.
 */
fun minOf(vararg dateTimeArray: DateTime) = dateTimeArray.reduce { acc: DateTime, i ->
    minOf(acc, i)
}
