/*
 * Adapts an immutable Joda DateTime to the package's DateTime interface. Each getter reads a field
 * of the wrapped value in its own zone. Each change calls the matching Joda method and wraps the
 * new result, leaving this instance untouched. DateTime arguments pass through castToJoda before
 * delegating, so Joda does every comparison and combination.
 */
package com.solnonia.hos_rules.time

import kotlinx.datetime.Instant

class JodaDateTime(private val inner: org.joda.time.DateTime) : DateTime {
    companion object {
        fun now(): JodaDateTime = JodaDateTime(
            org.joda.time.DateTime.now()
        )
    }

    override fun getMillis(): Long = inner.millis

    override fun getTimezone(): com.solnonia.hos_rules.time.TimeZone {
        return JodaTimeZone(inner.zone)
    }

    override fun getYear() = inner.year

    override fun getMonthOfYear() = inner.monthOfYear

    override fun getDayOfYear() = inner.dayOfYear

    override fun getDayOfMonth() = inner.dayOfMonth

    override fun getHourOfDay() = inner.hourOfDay

    /**
     * Counts minutes since local midnight, from 0 to 1439; 13:05 gives 13 × 60 + 5 = 785.
     */
    override fun getMinuteOfDay() = inner.minuteOfDay

    override fun getMinuteOfHour() = inner.minuteOfHour

    override fun getSecondOfMinute() = inner.secondOfMinute

    /**
     * Local milliseconds since midnight, 0 to 86,399,999; 00:00:01.5 gives 1,500.
     */
    override fun getMillisOfDay() = inner.millisOfDay

    /**
     * The Int argument caps a single shift at 2,147,483,647 ms, about 24.8 days; plus and minus
     * with a Long take larger spans.
     */
    override fun minusMillis(milliseconds: Int): DateTime = JodaDateTime(
        inner.minusMillis(
            milliseconds
        )
    )

    override fun minusDays(days: Int): DateTime = JodaDateTime(inner.minusDays(days))

    override fun plusMillis(milliseconds: Int): DateTime {
        return JodaDateTime(inner.plusMillis(milliseconds))
    }

    override fun plusSeconds(seconds: Int): DateTime {
        return JodaDateTime(inner.plusSeconds(seconds))
    }

    override fun plusMinutes(minutes: Int): DateTime {
        return JodaDateTime(inner.plusMinutes(minutes))
    }

    override fun plusHours(hours: Int): DateTime {
        return JodaDateTime(inner.plusHours(hours))
    }

    override fun plusDays(days: Int): DateTime {
        return JodaDateTime(inner.plusDays(days))
    }

    /**
     * Joda returns the first valid instant of the local day, which is later than midnight when a
     * daylight-saving gap starts at 00:00.
     */
    override fun withTimeAtStartOfDay(): DateTime {
        return JodaDateTime(inner.withTimeAtStartOfDay())
    }

    override fun plus(duration: Duration): DateTime {
        return JodaDateTime(inner.plus(duration.castToJoda()))
    }

    override fun plus(milliseconds: Long): DateTime {
        return JodaDateTime(inner.plus(milliseconds))
    }

    override fun minus(duration: Duration): DateTime {
        return JodaDateTime(inner.minus(duration.castToJoda()))
    }

    override fun minus(milliseconds: Long): DateTime {
        return JodaDateTime(inner.minus(milliseconds))
    }

    override fun toLocalDate(): LocalDate {
        return JodaLocalDate(inner.toLocalDate())
    }

    override fun toLocalTime(): LocalTime {
        return JodaLocalTime(inner.toLocalTime())
    }

    override fun toDateTime(): DateTime {
        inner.toDateTime()
        return JodaDateTime(inner)
    }

    override fun toDateTime(zone: com.solnonia.hos_rules.time.TimeZone): DateTime {
        return JodaDateTime(inner.toDateTime(zone.castToJoda()))
    }

    /**
     * Compares instants only, ignoring zone; a null argument is passed on to Joda, which then
     * compares against the current time.
     */
    override fun isEqual(other: DateTime?): Boolean {
        return inner.isEqual(other?.castToJoda())
    }

    /**
     * Stricter than isEqual: Joda equality also needs the same chronology and zone, so 12:00 UTC
     * and 13:00 in a UTC+1 zone are isEqual but not equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is JodaDateTime && inner == other.inner
    }

    override fun hashCode(): Int = inner.hashCode()

    /**
     * A local time that does not exist on this date, such as one inside a daylight-saving gap,
     * makes Joda throw; it is rethrown as the package's own IllegalInstantException so callers
     * need not catch Joda types.
     */
    override fun withTime(localTime: LocalTime): DateTime = try {
        JodaDateTime(inner.withTime(localTime.castToJoda()))
    } catch (e: org.joda.time.IllegalInstantException) {
        throw IllegalInstantException()
    }

    override fun withTime(hours: Int, minutes: Int, seconds: Int, milliseconds: Int): JodaDateTime {
        return JodaDateTime(inner.withTime(hours, minutes, seconds, milliseconds))
    }

    override fun withMillisOfSecond(milliseconds: Int): JodaDateTime {
        return JodaDateTime(inner.withMillisOfSecond(milliseconds))
    }

    override fun withSecondOfMinute(seconds: Int): JodaDateTime {
        return JodaDateTime(inner.withSecondOfMinute(seconds))
    }

    override fun withZone(zone: TimeZone): JodaDateTime {
        return JodaDateTime(inner.withZone(zone.castToJoda()))
    }

    override fun withDate(year: Int, monthOfYear: Int, dayOfMonth: Int): JodaDateTime {
        return JodaDateTime(inner.withDate(year, monthOfYear, dayOfMonth))
    }

    override fun isBefore(dateTime: DateTime): Boolean {
        return inner.isBefore(dateTime.castToJoda())
    }

    override fun isAfter(dateTime: DateTime): Boolean {
        return inner.isAfter(dateTime.castToJoda())
    }

    override fun isAfter(milliseconds: Long): Boolean {
        return inner.isAfter(milliseconds)
    }

    /**
     * Orders by instant alone, agreeing with isEqual rather than equals.
     */
    override fun compareTo(other: DateTime): Int {
        return inner.compareTo(other.castToJoda())
    }

    override fun castToJoda(): org.joda.time.DateTime {
        return inner
    }

    override fun castToKotlinx(): Instant {
        return super.castToKotlinx()
    }

    override fun toString(): String {
        return inner.toString()
    }

    /**
     * format is a Joda DateTimeFormat pattern such as yyyy-MM-dd, rendered in this value's zone.
     */
    override fun toString(format: String): String {
        return inner.toString(format)
    }
}
