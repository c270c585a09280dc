package com.solnonia.hos_rules

import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.JodaDateTime
import com.solnonia.hos_rules.time.JodaDuration
import com.solnonia.hos_rules.time.JodaPeriodFormatterBuilder
import com.solnonia.hos_rules.time.KotlinxDateTime
import com.solnonia.hos_rules.time.KotlinxDuration
import com.solnonia.hos_rules.time.PeriodFormatterBuilder
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The Kotlinx backend gives what its Joda twin gives: the rules run on either, as
 * time.IMPLEMENTATION selects.
 */
class TimeTwinsTest {

    @Test
    fun dateTimeStepsAgreeAcrossDaylightSaving() {
        // Noon on the Saturday before clocks spring forward in New York.
        val kotlinx = KotlinxDateTime.create(2024, 3, 9, 12, 0, 0, 0, "America/New_York")
        val joda = JodaDateTime(org.joda.time.DateTime(2024, 3, 9, 12, 0, org.joda.time.DateTimeZone.forID("America/New_York")))
        listOf<(com.solnonia.hos_rules.time.DateTime) -> com.solnonia.hos_rules.time.DateTime>(
            { it.plusDays(1) },                       // 23 hours later, still noon
            { it.plusHours(24) },
            { it.plusDays(1).withTimeAtStartOfDay() },
            { it.withDate(2024, 11, 3).withTime(1, 30, 0, 0) },
            { it.toLocalDate().plusDays(1).toDateTimeAtStartOfDay(it.timezone) },
        ).forEach { step -> assertEquals(step(joda).millis, step(kotlinx).millis) }
        assertEquals(joda.plusDays(1).hourOfDay, kotlinx.plusDays(1).hourOfDay)
        assertEquals(joda.dayOfYear to joda.minuteOfDay, kotlinx.dayOfYear to kotlinx.minuteOfDay)
    }

    @Test
    fun durationsAndPeriodsAgree() {
        val kotlinx = KotlinxDuration(5_400L, 250_000_000L)
        val joda = JodaDuration(5_400_250L)
        assertEquals(joda.millis, KotlinxDuration.parse(kotlinx.serialize()).millis)
        assertEquals(joda.toString(), kotlinx.toString())
        // A Duration travels as its serialize() text and comes back as the active backend's.
        val json = Json.encodeToString(KotlinxDuration, joda)
        assertEquals(joda, Json.decodeFromString(KotlinxDuration, json))
        val print = { b: com.solnonia.hos_rules.time.PeriodFormatterBuilder, d: Duration ->
            b.printZeroAlways().appendHours().appendSuffix(" hour", " hours").appendSeparator(", ")
                .appendMinutes().appendSuffix(" min").toFormatter().print(d.toPeriod())
        }
        assertEquals("1 hour, 30 min", print(PeriodFormatterBuilder(), joda))
        assertEquals(print(JodaPeriodFormatterBuilder(org.joda.time.format.PeriodFormatterBuilder()), joda),
            print(com.solnonia.hos_rules.time.KotlinxPeriodFormatterBuilder(), kotlinx))
    }

    @Test
    fun durationsAcrossASecondAgree() {
        // From 12:00:00.900 to 12:00:01.200: the end's fraction is smaller than the start's.
        val start = KotlinxDateTime.create(2024, 3, 9, 12, 0, 0, 900, "UTC")
        val kotlinx = KotlinxDuration(start, start.plusMillis(300))
        assertEquals(JodaDuration(300L).serialize(), kotlinx.serialize())
        assertEquals(KotlinxDuration.parse("PT0.3S"), kotlinx)
        assertTrue(kotlinx < KotlinxDuration.parse("PT0.5S"))
        // A longer duration taken from a shorter one gives a negative one.
        val negative = KotlinxDuration(0L, 0L) - KotlinxDuration.parse("PT1.5S")
        assertEquals(JodaDuration(-1_500L).serialize(), negative.serialize())
        assertEquals(KotlinxDuration.parse("PT-1.5S"), negative)
    }
}
