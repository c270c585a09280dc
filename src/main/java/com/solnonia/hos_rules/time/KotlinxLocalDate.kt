/*
 * Wraps a kotlinx date with no time or zone. Day steps are calendar steps, and comparison and
 * equality go by the date alone. Turning it into a DateTime adds a time of day and a zone, the
 * default zone when none is given.
 */
package com.solnonia.hos_rules.time

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Kotlinx twin of JodaLocalDate. Without a zone argument the default zone (TimeZone.getDefault())
 * places the date on the time line.
 */
class KotlinxLocalDate(private val inner: kotlinx.datetime.LocalDate) : LocalDate {
    /**
     * Takes the date of that instant in the default zone. A moment just after midnight UTC can
     * fall on the previous date in a zone west of UTC.
     */
    constructor(millis: Long) : this(Instant.fromEpochMilliseconds(millis).toLocalDateTime(defaultZone()).date)

    override val year get() = inner.year
    override val monthOfYear get() = inner.monthNumber
    override val dayOfMonth get() = inner.dayOfMonth

    override fun minusDays(days: Int): LocalDate = KotlinxLocalDate(inner.minus(days, DateTimeUnit.DAY))
    override fun plusDays(days: Int): LocalDate = KotlinxLocalDate(inner.plus(days, DateTimeUnit.DAY))

    /** Monday of this date's week, as in Joda. */
    override fun getBeginningOfWeek(): LocalDate = minusDays(inner.dayOfWeek.ordinal)

    override fun toDateTime(time: LocalTime): DateTime = toDateTime(time, TimeZone.getDefault())

    /**
     * Only the time part of the KotlinxLocalTime is used; its fixed placeholder date is ignored.
     */
    override fun toDateTime(time: LocalTime, timeZone: TimeZone): DateTime =
        KotlinxDateTime(LocalDateTime(inner, time.castToKotlinx().time).toInstant(timeZone.castToKotlinx()), timeZone.castToKotlinx())

    override fun toDateTimeAtStartOfDay(): DateTime = toDateTimeAtStartOfDay(TimeZone.getDefault())

    override fun toDateTimeAtStartOfDay(timeZone: TimeZone): DateTime =
        KotlinxDateTime(inner.atStartOfDayIn(timeZone.castToKotlinx()), timeZone.castToKotlinx())

    /**
     * Takes the current moment and moves it onto this date through withDate, which keeps the local
     * time of day.
     */
    override fun toDateTimeAtCurrentTime(): DateTime = KotlinxDateTime.now().withDate(year, monthOfYear, dayOfMonth)

    /**
     * Formats the start of this date in the default zone, so any time fields in the pattern print
     * that moment.
     */
    override fun toString(pattern: String): String = toDateTimeAtStartOfDay().toString(pattern)

    override fun castToKotlinx(): kotlinx.datetime.LocalDate = inner

    override fun compareTo(other: LocalDate): Int = inner.compareTo(other.castToKotlinx())

    override fun equals(other: Any?): Boolean = other is KotlinxLocalDate && inner == other.inner

    override fun hashCode(): Int = inner.hashCode()

    override fun toString(): String = inner.toString()
}

private fun defaultZone() = TimeZone.getDefault().castToKotlinx()
