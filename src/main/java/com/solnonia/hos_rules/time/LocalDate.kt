/*
 * Declares the date interface shared by the Joda-Time and kotlinx implementations, with factories
 * that pick an implementation from IMPLEMENTATION on every call. The cast methods throw unless an
 * implementation overrides them, so callers should cast only to the library that matches
 * IMPLEMENTATION.
 */
package com.solnonia.hos_rules.time

import kotlinx.datetime.Clock
import kotlinx.datetime.toLocalDateTime

interface LocalDate : Comparable<LocalDate> {
    val year: Int
    val monthOfYear: Int
    val dayOfMonth: Int
    fun getBeginningOfWeek(): LocalDate
    fun minusDays(days: Int): LocalDate
    fun plusDays(days: Int): LocalDate
    fun toDateTimeAtCurrentTime(): DateTime
    fun toDateTimeAtStartOfDay(): DateTime
    fun toDateTimeAtStartOfDay(timeZone: TimeZone): DateTime
    fun toDateTime(time: LocalTime): DateTime
    fun toDateTime(time: LocalTime, timeZone: TimeZone): DateTime
    fun castToJoda(): org.joda.time.LocalDate = throw IllegalArgumentException("Not a joda value")
    fun castToKotlinx(): kotlinx.datetime.LocalDate = throw IllegalArgumentException("Not a kotlinx value")
    fun toString(pattern: String): String
    override fun hashCode(): Int

    companion object {
        fun now(): LocalDate = when (IMPLEMENTATION) {
            Implementation.JodaTime -> JodaLocalDate(org.joda.time.LocalDate.now())
            // The kotlinx path takes today's date in KotlinxTimeZone.default, whose id can be
            // changed at runtime, while the Joda path uses Joda's own default zone.
            Implementation.Kotlinx ->
                KotlinxLocalDate(
                    Clock.System.now().toLocalDateTime(KotlinxTimeZone.default.castToKotlinx()).date
                )
        }

        fun parse(str: String): LocalDate = when (IMPLEMENTATION) {
            Implementation.JodaTime -> JodaLocalDate(org.joda.time.LocalDate.parse(str))
            Implementation.Kotlinx -> KotlinxLocalDate(kotlinx.datetime.LocalDate.parse(str))
        }
    }
}

/**
 * Top-level functions named like the interface act as constructors and dispatch on IMPLEMENTATION
 * just as the companion factories do.
 */
fun LocalDate(millis: Long): LocalDate {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaLocalDate(millis)
        Implementation.Kotlinx -> KotlinxLocalDate(millis)
    }
}

fun LocalDate(isoString: String): LocalDate {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaLocalDate(org.joda.time.LocalDate(isoString))
        Implementation.Kotlinx -> KotlinxLocalDate(kotlinx.datetime.LocalDate.parse(isoString))
    }
}
