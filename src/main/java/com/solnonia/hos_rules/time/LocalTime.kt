/*
 * Defines a time-of-day type that can be backed by either Joda-Time or kotlinx-datetime. Each
 * factory and constant checks IMPLEMENTATION and wraps the value from the matching library, and
 * the castTo methods let callers unwrap it again.
 */
package com.solnonia.hos_rules.time

import kotlinx.datetime.LocalDateTime

interface LocalTime : Comparable<LocalTime> {

    val hourOfDay: Int
    val minuteOfHour: Int
    val secondOfMinute: Int
    val millisOfDay: Int
    val millisOfSecond: Int

    fun toString(format: String): String

    /**
     * The default throws IllegalArgumentException, so unwrapping fails unless the implementing
     * type overrides it; castToKotlinx follows the same rule.
     */
    fun castToJoda(): org.joda.time.LocalTime = throw IllegalArgumentException("Not a joda type")

    fun castToKotlinx(): kotlinx.datetime.LocalDateTime =
        throw IllegalArgumentException("Not a kotlinx type")

    companion object {

        // fromMillisOfDay and parse read IMPLEMENTATION on every call, so the backing kind follows
        // its current value.
        fun fromMillisOfDay(millis: Long): LocalTime {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaLocalTime(
                    org.joda.time.LocalTime.fromMillisOfDay(
                        millis
                    )
                )
                Implementation.Kotlinx -> KotlinxLocalTime.fromMillisOfDay(millis)
            }
        }

        fun parse(parseString: String): LocalTime {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaLocalTime(org.joda.time.LocalTime.parse(parseString))
                Implementation.Kotlinx -> KotlinxLocalTime.parse(parseString)
            }
        }

        // Unlike the factories, MIDNIGHT is built only once, when the companion object is first
        // initialized, from the IMPLEMENTATION value at that moment.
        val MIDNIGHT: LocalTime = when (IMPLEMENTATION) {
            Implementation.JodaTime -> JodaLocalTime(org.joda.time.LocalTime.MIDNIGHT)
            // The Kotlinx midnight uses the same 0-01-01 date that the LocalTime factory below
            // puts on every time.
            Implementation.Kotlinx -> KotlinxLocalTime(LocalDateTime(0, 1, 1, 0, 0, 0, 0))
        }
    }
}

/**
 * Only the time fields come from the arguments. On the Kotlinx path the date is always 0-01-01,
 * and milliseconds become nanoseconds, so 250 ms gives 250,000,000 ns.
 */
fun LocalTime(hour: Int, minute: Int, second: Int, millisecond: Int): LocalTime {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaLocalTime(org.joda.time.LocalTime(hour, minute, second, millisecond))
        Implementation.Kotlinx -> KotlinxLocalTime(LocalDateTime(0, 1, 1, hour, minute, second, millisecond * 1000000))
    }
}
