/*
 * Extension and top-level helpers for rounding, formatting and comparing HOS time values. The
 * JvmName lets Java callers reach them as JodaUtilKt.
 */
@file:JvmName("JodaUtilKt")

package com.solnonia.vtlib.util

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import java.util.Locale

fun DateTime.roundDownToSecond() = withMillisOfSecond(0)

fun DateTime.formatTime(use24Hr: Boolean, withSeconds: Boolean): String {
    return if (withSeconds) {
        JodaUtil.formatHhMmSs(this, use24Hr)
    } else {
        JodaUtil.formatHhMm(this, use24Hr)
    }
}

fun DateTime.format(use24Hr: Boolean = false, withSeconds: Boolean = false, locale: Locale): String {
    return if (withSeconds) {
        JodaUtil.formatMMMddyyyyHHmmss(this, use24Hr, locale)
    } else {
        JodaUtil.formatMMMddyyyyHHmm(this, use24Hr, locale)
    }
}

/**
 * Kotlin's remainder keeps the sign, so 125,500 ms becomes 120,000, and -90,000 ms becomes
 * -60,000, rounding toward zero.
 */
fun Duration.roundDownToMinute(): Duration = minus(Duration(millis % 60_000L))

/**
 * Adding 30 s before truncating sends 89,999 ms to one minute and 90,000 ms to two, so exact
 * halves round up.
 */
fun Duration.roundToNearestMinute(): Duration = plus(Duration(30_000L)).roundDownToMinute()

/**
 * On equal values these return b.
 */
fun minOf(a: DateTime, b: DateTime) = if (a < b) a else b

fun maxOf(a: DateTime, b: DateTime) = if (a > b) a else b

fun minOf(a: Duration, b: Duration) = if (a < b) a else b

/**
 * Throws on an empty argument list, since reduce needs at least one element.
 */
fun minOf(vararg durations: Duration) = durations.reduce { acc, d -> minOf(acc, d) }

fun maxOf(a: Duration, b: Duration) = if (a > b) a else b

/**
 * A distinct JVM name is needed because this extension compiles to the same static signature as
 * the top-level minOf(DateTime, DateTime).
 */
@JvmName("minOfExt")
fun DateTime.minOf(other: DateTime) = minOf(this, other)

@JvmName("maxOfExt")
fun DateTime.maxOf(other: DateTime) = maxOf(this, other)
