package com.solnonia.hos_rules.time

import kotlinx.serialization.Serializable

/**
 * Every Duration, Joda-backed ones included, is serialized through the KotlinxDuration companion
 * serializer.
 */
@Serializable(KotlinxDuration.Companion::class)
interface Duration : Comparable<Duration?> {
    fun castToJoda(): org.joda.time.Duration
    fun castToKotlinx(): KotlinxDuration {
        // Only KotlinxDuration passes; any other implementation throws.
        return this as? KotlinxDuration
            ?: throw TypeCastException("Given $this cannot be cast to KotlinxDuration")
    }

    operator fun plus(duration: Duration?): Duration
    operator fun minus(duration: Duration): Duration
    infix fun isShorterThan(duration: Duration): Boolean
    infix fun isLongerThan(duration: Duration): Boolean
    infix fun isEqual(duration: Duration): Boolean
    fun toPeriod(): Period
    fun toStandardDays(): Days
    fun getStandardSeconds(): Long
    fun getStandardMinutes(): Long
    fun getStandardHours(): Long
    fun getStandardDays(): Long
    fun getMillis(): Long
    fun serialize(): String
}

fun Duration(start: DateTime?, end: DateTime?): Duration {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDuration(start, end)
        Implementation.Kotlinx -> KotlinxDuration(start, end)
    }
}

/**
 * The remainder keeps the sign, so -1500 ms becomes -1 s and -500,000,000 ns; 1500 ms becomes 1 s
 * and 500,000,000 ns.
 */
fun Duration(milliseconds: Long): Duration {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDuration(milliseconds)
        // whole seconds plus the remaining milliseconds as nanoseconds
        Implementation.Kotlinx -> KotlinxDuration(
            milliseconds / 1000, milliseconds % 1000 * 1000000L
        )
    }
}

fun Duration(serialized: String): Duration {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDuration(serialized)
        Implementation.Kotlinx -> KotlinxDuration.parse(serialized)
    }
}

val Int.seconds: Duration
    get() = when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDuration(this.toLong() * 1000)
        Implementation.Kotlinx -> KotlinxDuration(this.toLong(), 0L)
    }

val Int.minutes: Duration
    get() = when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDuration(this.toLong() * 60 * 1000)
        Implementation.Kotlinx -> KotlinxDuration(this.toLong() * 60, 0L)
    }

val Int.hours: Duration
    get() = when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDuration(this.toLong() * 60 * 60 * 1000)
        Implementation.Kotlinx -> KotlinxDuration(this.toLong() * 60 * 60, 0L)
    }

/**
 * Joda keeps milliseconds but Kotlinx truncates to whole seconds: 0.0001 hours is 360 ms under
 * Joda and 0 under Kotlinx.
 */
val Double.hours: Duration
    get() = when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDuration((this * 60 * 60 * 1000).toLong())
        Implementation.Kotlinx -> KotlinxDuration((this * 60 * 60).toLong(), 0L)
    }

/**
 * Days are fixed 24-hour spans. Widening to Long first avoids Int overflow, since 25 days is
 * 2,160,000,000 ms.
 */
val Int.days: Duration
    get() = when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDuration(this.toLong() * 24 * 60 * 60 * 1000)
        Implementation.Kotlinx -> KotlinxDuration(this.toLong() * 24 * 60 * 60, 0L)
    }
