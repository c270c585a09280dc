/*
 * Holds a time of day on one fixed date. That way compareTo, equals and hashCode, which work on
 * the whole LocalDateTime, come down to the time alone. Parsing and building from milliseconds
 * both use that same date.
 */
package com.solnonia.hos_rules.time

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toInstant

/**
 * Kotlinx twin of JodaLocalTime: a time of day held as a LocalDateTime on 0000-01-01.
 */
class KotlinxLocalTime(private val inner: LocalDateTime) : LocalTime {
    companion object {
        private val DAY = kotlinx.datetime.LocalDate(0, 1, 1)

        /**
         * For example, 30_600_000 gives 08:30. The Long is narrowed to Int before kotlinx reads
         * it.
         */
        fun fromMillisOfDay(millis: Long): LocalTime =
            KotlinxLocalTime(LocalDateTime(DAY, kotlinx.datetime.LocalTime.fromMillisecondOfDay(millis.toInt())))

        /** ISO time of day, such as "08:30" or "08:30:15.250". */
        fun parse(text: String): LocalTime = KotlinxLocalTime(LocalDateTime(DAY, kotlinx.datetime.LocalTime.parse(text)))
    }

    override val hourOfDay get() = inner.hour
    override val minuteOfHour get() = inner.minute
    override val secondOfMinute get() = inner.second
    override val millisOfDay get() = inner.time.toMillisecondOfDay()
    /**
     * Nanoseconds are cut down to whole milliseconds, so 250_000_500 ns gives 250.
     */
    override val millisOfSecond get() = inner.nanosecond / 1_000_000

    override fun castToKotlinx(): LocalDateTime = inner

    override fun compareTo(other: LocalTime): Int = inner.compareTo(other.castToKotlinx())

    override fun equals(other: Any?): Boolean = other is KotlinxLocalTime && inner == other.inner

    override fun hashCode(): Int = inner.hashCode()

    override fun toString(): String = inner.time.toString()

    /**
     * Read as UTC, so no zone offset moves the printed time of day.
     */
    override fun toString(format: String): String = kotlinx.datetime.TimeZone.UTC.let {
        KotlinxDateTime(inner.toInstant(it), it).toString(format)
    }
}
