/*
 * Formats and parses date-times through a klock pattern, optionally tied to a time zone. The
 * pattern text is adjusted once at construction by two specifier fixes. withZone stores a zone on
 * this same instance, which changes how later parse and print calls handle wall-clock time and
 * fills the "<timezone_id>" token. Printing accepts only KotlinxDateTime values and rewrites the
 * klock output afterwards.
 */
package com.solnonia.hos_rules.time

import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.PatternDateFormat
import com.soywiz.klock.parse
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

@Suppress("DEPRECATION")
class KotlinxFormatter private constructor(
    private val format: com.soywiz.klock.PatternDateFormat,
    private var zone: kotlinx.datetime.TimeZone? = null
) : DateTimeFormatter {

    constructor(format: String) : this(
        PatternDateFormat(format.fixKlockTimeZoneFormatSpecifier().fixKlockTimeZoneOffSetFormatSpecifier())
    )

    override fun parseDateTime(dateTimeStr: String): DateTime {
        val date: DateTimeTz = format.parse(dateTimeStr)
        return if (zone == null) {
            // With no zone set, the parsed instant keeps the offset read from the text.
            KotlinxDateTime(date.utc.toKotlinx(), date.offset.toKotlinx())
        } else {
            // With a zone set, the wall-clock fields parsed from the text are read again as local
            // time in that zone. The offset in the text only shapes those fields.
            KotlinxDateTime(date.local.toKotlinx().toLocalDateTime(kotlinx.datetime.TimeZone.UTC).toInstant(zone!!), zone!!)
        }
    }

    override fun print(instant: DateTime): String {
        if (instant !is KotlinxDateTime) throw IllegalArgumentException("Using KotlinxFormatter with a non-Kotlinx datetime")
        // Output is post-processed in order: GMT cleanup, the UTC offset rewrite, then the
        // zone-id token.
        return if (zone == null) fixUTCTimeZoneOffset(
            replaceTimeZoneIdToken(
                format.format(instant.toKlock()).fixKlockDateTimeUnnecessaryGMT()
            )
        )
        else replaceTimeZoneIdToken(
            fixUTCTimeZoneOffset(
                format.format(instant.toKlock(zone!!)).fixKlockDateTimeUnnecessaryGMT()
            )
        )
    }

    /**
     * A date prints as its start-of-day date-time, through the same steps as print(DateTime).
     */
    override fun print(localDate: LocalDate): String {
        val instant = localDate.toDateTimeAtStartOfDay()
        if (instant !is KotlinxDateTime) throw IllegalArgumentException("Using KotlinxFormatter with a non-Kotlinx datetime")
        return if (zone == null) fixUTCTimeZoneOffset(
            replaceTimeZoneIdToken(
                format.format(instant.toKlock()).fixKlockDateTimeUnnecessaryGMT()
            )
        )
        else replaceTimeZoneIdToken(
            fixUTCTimeZoneOffset(
                format.format(instant.toKlock(zone!!)).fixKlockDateTimeUnnecessaryGMT()
            )
        )
    }

    override fun withZone(zone: TimeZone?): DateTimeFormatter {
        // Changes this formatter rather than returning a copy, so the zone applies for every
        // holder of it. A null zone keeps the current one.
        zone?.let { this.zone = it.castToKotlinx() }
        return this
    }

    /**
     * Returns this unchanged; when no zone is set, parsing already keeps the offset from the text.
     */
    override fun withOffsetParsed(): DateTimeFormatter {
        return this
    }

    private fun replaceTimeZoneIdToken(text: String): String {
        return if (zone == null) text else text.replace("<timezone_id>", zone!!.id)
    }

    private fun fixUTCTimeZoneOffset(s: String): String {
        // Runs only for patterns containing "XXX", and then turns every "Z" in the output into
        // "+00:00". The zone branch of print runs this before the zone id is inserted, so a "Z" in
        // the id is left as it is.
        return if (format.format.contains("XXX")) s.replace(
            "Z",
            "+00:00"
        ) else s
    }
}
