/*
 * Parses and prints date-times and dates through a wrapped Joda formatter, unwrapping package
 * values on the way in and wrapping results on the way out. The with methods return new wrappers
 * and leave this one unchanged.
 */
package com.solnonia.hos_rules.time

import org.joda.time.format.DateTimeFormatter as JodaTimeFormatterType

class JodaTimeFormatter(private val inner: JodaTimeFormatterType) : DateTimeFormatter {

    /**
     * Joda throws IllegalArgumentException when the text does not match the format.
     */
    override fun parseDateTime(dateTimeStr: String): DateTime {
        return JodaDateTime(inner.parseDateTime(dateTimeStr))
    }

    override fun print(instant: DateTime): String {
        return inner.print(instant.castToJoda())
    }

    override fun print(localDate: LocalDate): String {
        return inner.print(localDate.castToJoda())
    }

    override fun withOffsetParsed(): DateTimeFormatter {
        return JodaTimeFormatter(inner.withOffsetParsed())
    }

    override fun withZone(zone: TimeZone?): DateTimeFormatter {
        return JodaTimeFormatter(inner.withZone(zone?.castToJoda()))
    }
}
