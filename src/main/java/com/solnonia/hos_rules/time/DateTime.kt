/*
 * Factories for DateTime that build whichever backend IMPLEMENTATION names, Joda-Time or kotlinx,
 * from calendar fields, epoch milliseconds with or without a zone id, the current moment, or an
 * ISO string; two helpers turn klock values into kotlinx ones.
 */
package com.solnonia.hos_rules.time

import kotlinx.datetime.Instant
import org.joda.time.DateTimeZone

/**
 * Hour, minute, second and millis default to 0, so DateTime(2024, 1, 5) is midnight; on Joda the
 * fields are read in the default time zone.
 */
fun DateTime(
    year: Int,
    month: Int,
    day: Int,
    hour: Int = 0,
    minute: Int = 0,
    second: Int = 0,
    millis: Int = 0,
): DateTime {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDateTime(org.joda.time.DateTime(year, month, day, hour, minute, second, millis))
        Implementation.Kotlinx -> KotlinxDateTime.create(year, month, day, hour, minute, second, millis)
    }
}

fun DateTime(l: Long): DateTime {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDateTime(org.joda.time.DateTime(l))
        Implementation.Kotlinx -> KotlinxDateTime.create(l)
    }
}

/**
 * On Joda, DateTimeZone.forID throws IllegalArgumentException for an id it does not know.
 */
fun DateTime(l: Long, timezoneId: String): DateTime {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDateTime(org.joda.time.DateTime(l, DateTimeZone.forID(timezoneId)))
        Implementation.Kotlinx -> KotlinxDateTime.create(l, timeZoneId = timezoneId)
    }
}

fun DateTime(): DateTime {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDateTime(org.joda.time.DateTime())
        Implementation.Kotlinx -> KotlinxDateTime.now()
    }
}

/**
 * On Joda the string is parsed as ISO 8601.
 */
fun DateTime(isoString: String): DateTime {
    return when (IMPLEMENTATION) {
        Implementation.JodaTime -> JodaDateTime(org.joda.time.DateTime(isoString))
        Implementation.Kotlinx -> KotlinxDateTime.create(isoString)
    }
}

/**
 * The same instant, carried over as whole epoch milliseconds.
 */
fun com.soywiz.klock.DateTime.toKotlinx(): Instant = Instant.fromEpochMilliseconds(this.unixMillisLong)

/**
 * A fixed-offset zone with klock's offset, whole seconds.
 */
fun com.soywiz.klock.TimezoneOffset.toKotlinx(): kotlinx.datetime.TimeZone =
    kotlinx.datetime.FixedOffsetTimeZone(kotlinx.datetime.UtcOffset(seconds = (totalMilliseconds / 1000).toInt()))
