/*
 * Turns durations and instants into display strings for the HOS screens. Most date and time output
 * goes through Joda formatters, in the device's default time zone. Durations use
 * PeriodFormatterBuilder from the HOS time package. Local dates reach Joda by round-tripping
 * through their string form. The format overloads build a new formatter on each call, while fixed
 * patterns are cached as fields of this singleton.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.Period
import com.solnonia.hos_rules.time.PeriodFormatter
import com.solnonia.hos_rules.time.PeriodFormatterBuilder
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.time.DateTimeFormat as HosDateTimeFormat
import java.util.Locale
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

@Suppress("MemberVisibilityCanBePrivate")
object JodaUtil {

    /**
     * Re-exports of the HOS time library's upper bounds, so callers can reach them through this
     * object.
     */
    val MAX_DATE_TIME: DateTime = DateTime.MAX_DATE_TIME
    val MAX_DURATION: Duration = Duration.MAX_DURATION

    private val fmtDayOfWeekMmDd: DateTimeFormatter = DateTimeFormat.forPattern("EEE MMM dd")

    private val fmtDayOfWeekMmDdYy: DateTimeFormatter = DateTimeFormat.forPattern("EEE MMM dd, yyyy")

    /**
     * The doubled single quote prints a literal apostrophe before the two-digit year.
     */
    private val fmtDayOfWeekMmDYy: DateTimeFormatter = DateTimeFormat.forPattern("EEE MM d, ''yy")

    private val fmtFullDayOfWeekMmDd: DateTimeFormatter = DateTimeFormat.forPattern("EEEE MMM dd")

    private val fmtFullDay: DateTimeFormatter = DateTimeFormat.forPattern("EEEE")

    private val fmtDayOfWeekDd: DateTimeFormatter = DateTimeFormat.forPattern("EE dd")

    private val fmtMonthDayYear: DateTimeFormatter = DateTimeFormat.forPattern("MMM dd, yyyy")

    /**
     * These two use the HOS library's own DateTimeFormat rather than Joda's, unlike the formatters
     * above.
     */
    private val fmtDMmmYyHhMm = HosDateTimeFormat.forPattern("d-MMM-yy HH:mm")

    private val fmtDMmHhMmSs = HosDateTimeFormat.forPattern("d-MM HH:mm:ss")

    /**
     * Each suffix pair gives the singular and plural form, chosen by the field's value, for
     * example "2 hours 5 min".
     */
    private val fmtTripTime: PeriodFormatter = PeriodFormatterBuilder()
        .appendDays()
        .appendSuffix(" day ", " days ")
        .appendHours()
        .appendSuffix(" hour ", " hours ")
        .appendMinutes()
        .appendSuffix(" min ", " min ")
        .appendSeconds()
        .appendSuffix(" sec", " sec")
        .toFormatter()

    /**
     * The " and " separator only appears between two printed fields, as in "1 hour and 6 minutes".
     */
    private val fmtHourMin: PeriodFormatter = PeriodFormatterBuilder()
        .appendHours()
        .appendSuffix(" hour", " hours")
        .appendSeparator(" and ")
        .appendMinutes()
        .appendSuffix(" minute", " minutes")
        .printZeroNever()
        .toFormatter()

    /**
     * Produces zero-padded colon-separated text: 1 h 30 min 5 s prints "01:30", or "01:30:05" with
     * seconds, and a negative duration is clamped to zero first.
     */
    fun format(duration: Duration, withSeconds: Boolean = false): String {

        val b = PeriodFormatterBuilder()
        b.printZeroAlways()
            .minimumPrintedDigits(2)
            .appendHours()
            .appendSeparator(":")
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .appendSeparator(":")

        val d: Duration

        if (withSeconds) {
            b.printZeroAlways()
                .minimumPrintedDigits(2)
                .appendSeconds()
                .appendSeparator(":")
            d = maxOf(duration, Duration.ZERO)
        } else {
            // Without seconds the value is truncated, not rounded, so 1 h 5 min 59 s still shows
            // 01:05.
            d = maxOf(duration, Duration.ZERO).roundDownToMinute()
        }

        val pFormat = b.toFormatter()

        return pFormat.print(d.toPeriod())
    }

    /**
     * Not to be confused with fmtTripTime.
     *
     * This is for when you want this format: '45h23m10s'.
     */
    fun formatHhMmSsWithSuffix(duration: Duration, withSeconds: Boolean): String {
        val b = PeriodFormatterBuilder()
        // Under an hour the hours field is left out and seconds are forced on, giving "45m10s";
        // from an hour up it gives "45h23m", or "45h23m05s" with seconds.
        if (duration.isShorterThan(1.hours)) {
            //pass
        } else {
            b.appendHours().appendSuffix("h")
        }
        b.printZeroAlways().appendMinutes().appendSuffix("m")

        if (duration.isShorterThan(1.hours) || withSeconds) {
            // Only the seconds field gets two-digit padding here; hours and minutes print at their
            // natural width.
            b.printZeroAlways()
                .minimumPrintedDigits(2)
                .appendSeconds()
                .appendSuffix("s")
        }

        // The hour test above uses the raw duration, but printing clamps negatives to zero, so a
        // negative value prints "0m00s".
        return b.toFormatter().print(maxOf(duration, Duration.ZERO).toPeriod())
    }

    fun formatHhMm(dateTime: DateTime, use24Hr: Boolean): String {
        return format("hh:mm a", "HH:mm", dateTime, use24Hr)
    }

    fun formatHhMmSs(dateTime: DateTime, use24Hr: Boolean): String {
        return format("hh:mm:ss a", "HH:mm:ss", dateTime, use24Hr)
    }

    fun formatDayOfWeekMmDd(date: LocalDate, locale: Locale): String {
        // Relies on LocalDate's string form being something Joda's DateTime.parse accepts; the
        // result is the start of that day.
        return fmtDayOfWeekMmDd.withLocale(locale).print(org.joda.time.DateTime.parse(date.toString()))
    }

    fun formatFullDayOfWeekMmDD(date: LocalDate, locale: Locale): String {
        return fmtFullDayOfWeekMmDd.withLocale(locale).print(org.joda.time.DateTime.parse(date.toString()))
    }

    fun formatFullDay(date: LocalDate, locale: Locale): String {
        return fmtFullDay.withLocale(locale).print(org.joda.time.DateTime.parse(date.toString()))
    }

    fun formatDayOfWeekDd(date: LocalDate, locale: Locale): String {
        return fmtDayOfWeekDd.withLocale(locale).print(org.joda.time.DateTime.parse(date.toString()))
    }

    fun formatMonthDayYear(date: LocalDate, locale: Locale): String {
        return fmtMonthDayYear.withLocale(locale).print(org.joda.time.DateTime.parse(date.toString()))
    }

    fun formatDayOfWeekMmDdYy(date: LocalDate, locale: Locale): String {
        return fmtDayOfWeekMmDdYy.withLocale(locale).print(org.joda.time.DateTime.parse(date.toString()))
    }

    fun formatMmDdYyyyHhMmSsAZzz(date: DateTime, use24Hr: Boolean, locale: Locale): String {
        return format("MM/dd/yyyy hh:mm:ss a zzz", "MM/dd/yyyy HH:mm:ss zzz", date, use24Hr, locale)
    }

    fun formatMmDdYyyyHhMmSsA(date: DateTime, use24Hr: Boolean, locale: Locale): String {
        return format("MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss", date, use24Hr, locale)
    }

    fun formatEEEMMMyyHHmm(dateTime: DateTime, use24Hr: Boolean, locale: Locale): String {
        return format("EEE d-MMM, yyyy hh:mm a", "EEE d-MMM, yyyy HH:mm", dateTime, use24Hr, locale)

    }

    fun formatMMMddyyyyHHmm(dateTime: DateTime, use24Hr: Boolean, locale: Locale): String {
        return format("MMM dd, yyyy  hh:mm a", "MMM dd, yyyy  HH:mm", dateTime, use24Hr, locale)
    }

    fun formatMMMddyyyyHHmmss(dateTime: DateTime, use24Hr: Boolean, locale: Locale): String {
        return format("MMM dd, yyyy  hh:mm:ss a", "MMM dd, yyyy  HH:mm:ss", dateTime, use24Hr, locale)
    }

    fun formatTripTime(timeWorked: Duration): String = fmtTripTime.print(Period(timeWorked))

    /**
     * Rounds to the nearest minute before printing, so 65 min 40 s reads as 66 minutes.
     */
    fun formatHourMin(dur: Duration): String = fmtHourMin.print(dur.roundToNearestMinute().toPeriod())

    /**
     * Picks the pattern by use24Hr and prints the instant's millis in the zone whose id matches
     * the default TimeZone, so the output follows the device zone rather than any zone carried by
     * dateTime.
     */
    fun format(format12Hr: String, format24Hr: String, dateTime: DateTime, use24Hr: Boolean, locale: Locale = Locale.getDefault()): String {
        return if (use24Hr) {
            DateTimeFormat
                .forPattern(format24Hr)
                .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
                .withLocale(locale)
                .print(org.joda.time.DateTime(dateTime.millis))
        } else {
            DateTimeFormat
                .forPattern(format12Hr)
                .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
                .withLocale(locale)
                .print(org.joda.time.DateTime(dateTime.millis))
        }
    }

    /**
     * Same zone and locale handling as the overload above, but with a single caller-supplied
     * pattern.
     */
    fun format(pattern: String, dateTime: DateTime, locale: Locale): String {
        return DateTimeFormat
                .forPattern(pattern)
                .withZone(DateTimeZone.forID(TimeZone.getDefault().id))
                .withLocale(locale)
                .print(org.joda.time.DateTime(dateTime.millis))
    }
}
