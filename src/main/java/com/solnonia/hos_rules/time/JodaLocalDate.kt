/*
 * Adapts a Joda date without a time to the package's LocalDate, forwarding every field and
 * conversion to the wrapped value and wrapping the dates and date-times it returns. Comparisons
 * and conversions take package types and unwrap them with castToJoda.
 */
package com.solnonia.hos_rules.time

import org.joda.time.LocalDate as JodaLocalDateType

class JodaLocalDate(private val inner: JodaLocalDateType) : LocalDate {
    constructor(millis: Long) : this(JodaLocalDateType(millis))

    override val year get() = inner.year

    override val monthOfYear get() = inner.monthOfYear

    override val dayOfMonth get() = inner.dayOfMonth

    override fun minusDays(days: Int): LocalDate = JodaLocalDate(inner.minusDays(days))

    override fun toDateTime(localTime: LocalTime): DateTime {
        return JodaDateTime(inner.toDateTime(localTime.castToJoda()))
    }

    /**
     * Joda's exception is replaced by the package's IllegalInstantException, so callers catch that
     * type rather than a Joda one.
     */
    override fun toDateTime(localTime: LocalTime, timeZone: TimeZone): JodaDateTime = try {
        JodaDateTime(inner.toDateTime(localTime.castToJoda(), timeZone.castToJoda()))
    } catch (e: org.joda.time.IllegalInstantException) {
        // The time falls in a daylight-saving gap of that day; callers fall back on their own.
        throw IllegalInstantException()
    }

    override fun toDateTimeAtStartOfDay(): DateTime = JodaDateTime(inner.toDateTimeAtStartOfDay())

    override fun toDateTimeAtStartOfDay(timeZone: TimeZone): DateTime {
        return JodaDateTime(inner.toDateTimeAtStartOfDay(timeZone.castToJoda()))
    }

    override fun toDateTimeAtCurrentTime(): DateTime = JodaDateTime(inner.toDateTimeAtCurrentTime())

    override fun plusDays(days: Int): LocalDate = JodaLocalDate(inner.plusDays(days))

    /**
     * Sets the day-of-week field to its smallest value, which in Joda's ISO week is Monday, so a
     * Thursday maps to the Monday three days earlier.
     */
    override fun getBeginningOfWeek(): LocalDate = JodaLocalDate(inner.dayOfWeek().withMinimumValue())

    override fun toString(pattern: String) = inner.toString(pattern)

    override fun castToJoda(): JodaLocalDateType = inner

    override fun compareTo(other: LocalDate) = inner.compareTo(other.castToJoda())

    /**
     * Only another JodaLocalDate with an equal wrapped date counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is JodaLocalDate) {
            this.inner == other.inner
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return inner.hashCode()
    }

    override fun toString() = inner.toString()
}
