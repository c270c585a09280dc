/*
 * Wraps a kotlinx Instant and a zone to serve as the shared DateTime. Every field getter converts
 * the instant to local date and time through `local`, and every step returns a new value. Calendar
 * setters go through `at`, which turns a local time back into an instant. compareTo, isAfter and
 * isBefore look only at the instant, but equals also needs the same zone. So two values at one
 * moment in different zones compare as 0 and are still not equal.
 */
package com.solnonia.hos_rules.time

import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimezoneOffset
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.offsetAt
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Kotlinx twin of JodaDateTime: an instant shown in a zone. Fields are read in that zone; calendar
 * steps (days, withDate, withTime) keep the local time, other steps add exact milliseconds.
 */
class KotlinxDateTime(private val inner: Instant, private val zone: kotlinx.datetime.TimeZone) : DateTime {
    companion object {
        fun now(): KotlinxDateTime = KotlinxDateTime(Clock.System.now(), KotlinxTimeZone.default.castToKotlinx())

        /**
         * A null ID gives the default zone. Otherwise kotlinx's TimeZone.of parses the ID and
         * throws for one it does not know.
         */
        private fun zoneOf(timeZoneId: String?) =
            timeZoneId?.let { kotlinx.datetime.TimeZone.of(it) } ?: KotlinxTimeZone.default.castToKotlinx()

        fun create(
            year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0, second: Int = 0, millis: Int = 0,
            timeZoneId: String? = null
        ): KotlinxDateTime {
            // The fields are read as local time in this zone, and millis is scaled to nanoseconds
            // (250 becomes 250_000_000). LocalDateTime rejects fields out of range.
            val zone = zoneOf(timeZoneId)
            return KotlinxDateTime(LocalDateTime(year, month, day, hour, minute, second, millis * 1_000_000).toInstant(zone), zone)
        }

        fun create(millis: Long, timeZoneId: String? = null): KotlinxDateTime =
            KotlinxDateTime(Instant.fromEpochMilliseconds(millis), zoneOf(timeZoneId))

        /**
         * An offset in the string only fixes the instant. The value is then shown in the default
         * zone, not at that offset.
         */
        fun create(isoString: String): KotlinxDateTime = KotlinxDateTime(Instant.parse(isoString), zoneOf(null))
    }

    /**
     * Computed again on every read, so each getter does its own zone conversion.
     */
    private val local: LocalDateTime get() = inner.toLocalDateTime(zone)

    /**
     * Like Joda, an ambiguous local time (the repeated hour when clocks fall back) keeps this
     * value's offset when that offset is one of its two.
     */
    private fun at(local: LocalDateTime): KotlinxDateTime {
        // Converting back with the zone and getting the same local time shows the current offset
        // fits this local time. A local time that does not fit, such as one in a gap or on another
        // side of a change, goes to kotlinx's own zone resolution.
        val sameOffset = local.toInstant(zone.offsetAt(inner))
        return KotlinxDateTime(if (sameOffset.toLocalDateTime(zone) == local) sameOffset else local.toInstant(zone), zone)
    }

    override fun getMillis(): Long = inner.toEpochMilliseconds()
    override fun getTimezone(): TimeZone = KotlinxTimeZone(zone)
    override fun getYear() = local.year
    override fun getMonthOfYear() = local.monthNumber
    override fun getDayOfYear() = local.dayOfYear
    override fun getDayOfMonth() = local.dayOfMonth
    override fun getHourOfDay() = local.hour
    /**
     * For example, 14:05 gives 14 * 60 + 5 = 845.
     */
    override fun getMinuteOfDay() = local.hour * 60 + local.minute
    override fun getMinuteOfHour() = local.minute
    override fun getSecondOfMinute() = local.second
    /**
     * For example, 01:00:00.500 gives 3_600_500.
     */
    override fun getMillisOfDay() = local.time.toMillisecondOfDay()

    /**
     * Adds exact time on the time line. Across a daylight-saving change, plusHours(24) can land on
     * a different local hour than plusDays(1).
     */
    override fun plus(millis: Long): DateTime = KotlinxDateTime(inner.plus(millis, DateTimeUnit.MILLISECOND), zone)
    override fun plus(duration: Duration): DateTime = plus(duration.millis)
    override fun minus(millis: Long): DateTime = plus(-millis)
    override fun minus(duration: Duration): DateTime = plus(-duration.millis)
    override fun plusMillis(millis: Int): DateTime = plus(millis.toLong())
    override fun minusMillis(millis: Int): DateTime = plus(-millis.toLong())
    /**
     * The Long factor keeps the product out of Int range limits; for example, 3_000_000 seconds is
     * 3_000_000_000 ms.
     */
    override fun plusSeconds(seconds: Int): DateTime = plus(seconds * 1000L)
    override fun plusMinutes(minutes: Int): DateTime = plus(minutes * 60_000L)
    override fun plusHours(hours: Int): DateTime = plus(hours * 3_600_000L)
    /**
     * Adds calendar days in the zone and keeps the local time of day. A day that spans a
     * spring-forward change is only 23 hours long.
     */
    override fun plusDays(days: Int): DateTime = KotlinxDateTime(inner.plus(days, DateTimeUnit.DAY, zone), zone)
    override fun minusDays(days: Int): DateTime = plusDays(-days)

    /**
     * Keeps the local date and replaces the whole time, with millis scaled to nanoseconds.
     */
    override fun withTime(hour: Int, minute: Int, second: Int, millis: Int): DateTime =
        at(LocalDateTime(local.year, local.monthNumber, local.dayOfMonth, hour, minute, second, millis * 1_000_000))

    override fun withTime(time: LocalTime): DateTime = at(LocalDateTime(local.date, time.castToKotlinx().time))
    override fun withDate(year: Int, month: Int, day: Int): DateTime = at(LocalDateTime(kotlinx.datetime.LocalDate(year, month, day), local.time))
    /**
     * Sub-millisecond nanoseconds are dropped by the division, so the result keeps whole
     * milliseconds only.
     */
    override fun withSecondOfMinute(second: Int): DateTime = withTime(local.hour, local.minute, second, local.nanosecond / 1_000_000)
    override fun withMillisOfSecond(millis: Int): DateTime = withTime(local.hour, local.minute, local.second, millis)
    /**
     * Goes through the local date and the zone's start of day. Where midnight is skipped, kotlinx
     * gives the first moment that exists that day.
     */
    override fun withTimeAtStartOfDay(): DateTime = toLocalDate().toDateTimeAtStartOfDay(timezone)
    /**
     * Same instant; only the zone used to read the fields changes.
     */
    override fun withZone(zone: TimeZone): DateTime = KotlinxDateTime(inner, zone.castToKotlinx())
    override fun toDateTime(zone: TimeZone): DateTime = withZone(zone)
    override fun toDateTime(): DateTime = this
    override fun toLocalDate(): LocalDate = KotlinxLocalDate(local.date)
    /**
     * The time is pinned to 0000-01-01, the fixed date that KotlinxLocalTime holds.
     */
    override fun toLocalTime(): LocalTime = KotlinxLocalTime(LocalDateTime(kotlinx.datetime.LocalDate(0, 1, 1), local.time))

    /**
     * A null argument is compared against the current moment.
     */
    override fun isEqual(other: DateTime?): Boolean = compareTo(other ?: now()) == 0
    override fun isAfter(millis: Long): Boolean = getMillis() > millis
    override fun isAfter(other: DateTime): Boolean = inner > other.castToKotlinx()
    override fun isBefore(other: DateTime): Boolean = inner < other.castToKotlinx()
    override fun compareTo(other: DateTime): Int = inner.compareTo(other.castToKotlinx())

    override fun castToKotlinx(): Instant = inner

    /** The klock form that KotlinxFormatter prints, at this zone's offset or the given zone's. */
    fun toKlock(zone: kotlinx.datetime.TimeZone = this.zone): DateTimeTz =
        com.soywiz.klock.DateTime.fromUnix(getMillis()).toOffset(TimezoneOffset(zone.offsetAt(inner).totalSeconds * 1000.0))

    override fun toString(pattern: String): String = KotlinxFormatter(pattern).print(this)
    /**
     * The ISO local date-time followed by the offset in force at this instant, not the zone ID.
     */
    override fun toString(): String = "$local${zone.offsetAt(inner)}"
    override fun equals(other: Any?): Boolean = other is KotlinxDateTime && inner == other.inner && zone == other.zone
    /**
     * Uses the instant alone. Values that are equal share instant and zone, so they always hash
     * alike.
     */
    override fun hashCode(): Int = inner.hashCode()
}
