/*
 * Wraps an elapsed time so rule code can add, compare, split into standard units and serialize it
 * without knowing whether Joda or kotlinx backs it. The companion constants, companion factories,
 * top-level constructor-like functions and Int/Double extensions all switch on the shared
 * IMPLEMENTATION value and return the matching wrapper. On the kotlinx path, time is passed as
 * whole seconds plus nanoseconds of the second. On the Joda path, it is passed as milliseconds.
 * Values from the two backends are reached through the castTo methods.
 */
package com.solnonia.hos_rules.time

import kotlinx.serialization.Serializable

/**
 * Every Duration is serialized through KotlinxDuration's companion, whichever implementation is
 * active.
 */
@Serializable(KotlinxDuration.Companion::class)
interface Duration : Comparable<Duration?> {
    val standardDays: Long
    val standardHours: Long
    val standardMinutes: Long
    val standardSeconds: Long
    val millis: Long

    operator fun plus(duration: Duration?): Duration
    operator fun minus(duration: Duration): Duration
    infix fun isShorterThan(duration: Duration): Boolean
    infix fun isLongerThan(duration: Duration): Boolean
    infix fun isEqual(duration: Duration): Boolean

    fun toPeriod(): Period
    fun toStandardDays(): Days

    /** Serialize duration into string */
    fun serialize(): String

    fun castToJoda(): org.joda.time.Duration = throw IllegalArgumentException("Not a joda type")
    /**
     * This default succeeds when the instance already is a KotlinxDuration and throws
     * TypeCastException otherwise, unlike castToJoda, which always throws unless overridden.
     */
    fun castToKotlinx(): KotlinxDuration {
        return this as? KotlinxDuration
            ?: throw TypeCastException("Given $this cannot be cast to KotlinxDuration")
    }

    /**
     * These vals read IMPLEMENTATION once, when the companion is initialized, and do not follow
     * later changes to it.
     */
    companion object {
        val ZERO: Duration =
            when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.ZERO)
                Implementation.Kotlinx -> KotlinxDuration(0L, 0L)
            }

        /**
         * On the kotlinx path this is 100,000 × 86,400 = 8,640,000,000 seconds.
         */
        val MAX_DURATION: Duration =
            when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.standardDays(100_000L))
                Implementation.Kotlinx -> Duration.standardDays(100_000L)
            }

        fun millis(millis: Long): Duration {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.millis(millis))
                // Splits millis into whole seconds and nanos. 1,500 ms gives seconds 1 and
                // nanosOfSecond 500,000,000. Because Kotlin division truncates toward zero, -1,500
                // gives -1 and -500,000,000.
                Implementation.Kotlinx -> KotlinxDuration(
                    seconds = millis / 1000,
                    nanosOfSecond = (millis % 1000) * 1_000_000,
                )
            }
        }

        fun standardSeconds(seconds: Long): Duration {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.standardSeconds(seconds))
                Implementation.Kotlinx -> KotlinxDuration(seconds = seconds, nanosOfSecond = 0)
            }
        }

        fun standardDays(days: Long): Duration {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.standardDays(days))
                // A day is taken as exactly 86,400 seconds, with no calendar or daylight-saving
                // adjustment; hours and minutes use 3,600 and 60 seconds in the same way.
                Implementation.Kotlinx -> KotlinxDuration(seconds = days * 24 * 60 * 60, nanosOfSecond = 0)
            }
        }

        fun standardHours(hours: Long): Duration {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.standardHours(hours))
                Implementation.Kotlinx -> KotlinxDuration(seconds = hours * 60 * 60, nanosOfSecond = 0)
            }
        }

        fun standardMinutes(minutes: Long): Duration {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.standardMinutes(minutes))
                Implementation.Kotlinx -> KotlinxDuration(seconds = minutes * 60, nanosOfSecond = 0)
            }
        }
    }
}

/**
 * Functions named like the type act as constructors. The nullable start and end are passed
 * unchanged to the wrapper for the active implementation.
 */
fun Duration(start: DateTime?, end: DateTime?): Duration {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDuration(start, end)
        Implementation.Kotlinx -> KotlinxDuration(start, end)
    }
}

fun Duration(milliseconds: Long): Duration {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDuration(milliseconds)
        // whole seconds plus the remaining milliseconds as nanoseconds
        Implementation.Kotlinx -> KotlinxDuration(
            milliseconds / 1000, milliseconds % 1000 * 1000000L
        )
    }
}

/**
 * Parsing of the text is left to the wrapper for the active implementation.
 */
fun Duration(serialized: String): Duration {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDuration(serialized)
        Implementation.Kotlinx -> KotlinxDuration.parse(serialized)
    }
}

/**
 * The Int is widened to Long before multiplying, so large counts such as Int.MAX_VALUE.days are
 * multiplied without Int overflow.
 */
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
 * Fractions are truncated: to whole seconds on kotlinx, and to whole milliseconds on Joda. For
 * example, 0.0009765625 hours is 3.515625 s, which gives 3 s on kotlinx and 3,515 ms on Joda.
 */
val Double.hours: Duration
    get() = when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDuration((this * 60 * 60 * 1000).toLong())
        Implementation.Kotlinx -> KotlinxDuration((this * 60 * 60).toLong(), 0L)
    }

val Int.days: Duration
    get() = when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDuration(this.toLong() * 24 * 60 * 60 * 1000)
        Implementation.Kotlinx -> KotlinxDuration(this.toLong() * 24 * 60 * 60, 0L)
    }
