/*
 * Models a time span as two instants plus a time zone, with the start inclusive and the end
 * exclusive. The zone is used only to rebuild DateTime values for getStart, getEnd, withStart,
 * withEnd and toDuration, while equals and hashCode look at the instants alone. Overlap and
 * containment compare the argument's instants directly. overlap returns a new interval that keeps
 * this interval's zone.
 */
package com.solnonia.hos_rules.time

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

class KotlinxInterval(
    private val internalStartTimeInstant: Instant,
    private val internalEndTimeInstant: Instant,
    private val timeZone: kotlinx.datetime.TimeZone
) : Interval {

    override fun castToJoda(): org.joda.time.Interval {
        super.castToJoda()
        throw NullPointerException()
    }

    /**
     * Arguments are epoch milliseconds, and the zone is the default one.
     */
    constructor(start: Long, end: Long) : this(
        kotlinx.datetime.Instant.fromEpochMilliseconds(
            start
        ), kotlinx.datetime.Instant.fromEpochMilliseconds(
            end
        ),
        KotlinxTimeZone.default.castToKotlinx()
    )

    /**
     * A null bound becomes the current instant. The zone comes from start, or from the default
     * zone when start or its zone is null.
     */
    @Suppress("IncorrectParentheses")
    constructor(start: DateTime?, end: DateTime?) : this(
        start?.castToKotlinx() ?: Clock.System.now(),
        end?.castToKotlinx() ?: Clock.System.now(),
        start?.timezone?.castToKotlinx() ?: KotlinxTimeZone.default.castToKotlinx()
    )

    override fun getStart(): DateTime = KotlinxDateTime(
            internalStartTimeInstant,
            timeZone
        )
    override fun getEnd(): DateTime = KotlinxDateTime(
            internalEndTimeInstant,
            timeZone
        )

    override fun overlap(interval: Interval?): Interval? {
        // A null argument makes both bounds the current instant, so the clamped bounds can never
        // form a non-empty span and the result is null.
        var otherStart = interval?.start?.castToKotlinx() ?: Clock.System.now()
        var otherEnd = interval?.end?.castToKotlinx() ?: Clock.System.now()

        // The intersection runs from the later start to the earlier end and must be non-empty.
        // [10, 20) with [15, 30) gives [15, 20), while [10, 20) with [20, 30) only touch and give
        // null.
        if (internalStartTimeInstant > otherStart) otherStart = internalStartTimeInstant
        if (internalEndTimeInstant < otherEnd) otherEnd = internalEndTimeInstant

        return if(otherStart < otherEnd) KotlinxInterval(otherStart,  otherEnd, timeZone) else null
    }

    override fun overlaps(interval: Interval): Boolean {
        return overlap(interval) != null
    }

    override fun contains(interval: Interval): Boolean {
        val takenIntervalStartInstant = interval.start.castToKotlinx()
        val takenIntervalEndInstant = interval.end.castToKotlinx()
        // The other start must lie in [start, end) and the other end must not pass this end. So
        // [10, 20) contains [10, 20) but not the empty [20, 20).
        return internalStartTimeInstant <= takenIntervalStartInstant &&
                takenIntervalStartInstant < internalEndTimeInstant &&
                takenIntervalEndInstant >= internalStartTimeInstant &&
                takenIntervalEndInstant <= internalEndTimeInstant
    }

    override fun contains(dateTime: DateTime): Boolean {
        val paramInstant = dateTime.castToKotlinx()
        // The start is inclusive and the end is exclusive here.
        return internalStartTimeInstant <= paramInstant && paramInstant < internalEndTimeInstant
    }

    /**
     * The new interval is built from DateTime values, so its zone comes from the given start or
     * the default zone, not from this interval. withEnd keeps this zone because it rebuilds the
     * start with it.
     */
    override fun withStart(dateTime: DateTime): Interval {
        return KotlinxInterval(
            dateTime,
            KotlinxDateTime(
                internalEndTimeInstant,
                timeZone
            )
        )
    }

    override fun withEnd(dateTime: DateTime): Interval {
        return KotlinxInterval(
            KotlinxDateTime(
                internalStartTimeInstant,
                timeZone
            ), dateTime
        )
    }

    /**
     * End minus start through the DateTime constructor of KotlinxDuration, so a reversed interval
     * gives a negative duration.
     */
    override fun toDuration(): Duration {
        return KotlinxDuration(
            KotlinxDateTime(
                internalStartTimeInstant,
                timeZone
            ),
            KotlinxDateTime(
                internalEndTimeInstant,
                timeZone
            )
        )
    }

    override fun isBefore(dateTime: DateTime): Boolean {
        // True when the exclusive end is at or before the given time, which matches
        // contains(DateTime) returning false for the end instant.
        return this.internalEndTimeInstant <= dateTime.castToKotlinx()
    }

    override fun toString(): String {
        return "$internalStartTimeInstant to $internalEndTimeInstant $timeZone"
    }

    override fun equals(other: Any?): Boolean {
        // The zone is ignored, so intervals over the same instants in different zones are equal.
        return other is KotlinxInterval &&
                internalStartTimeInstant == other.internalStartTimeInstant &&
                internalEndTimeInstant == other.internalEndTimeInstant
    }

    override fun hashCode(): Int {
        return 31 * internalStartTimeInstant.hashCode() + internalEndTimeInstant.hashCode()
    }
}
