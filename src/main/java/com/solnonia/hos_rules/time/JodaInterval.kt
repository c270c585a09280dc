/*
 * Wraps a Joda interval behind the package's Interval type, forwarding each call to the wrapped
 * value and wrapping each Joda result in a new JodaInterval, JodaDateTime or JodaDuration.
 * Interval arguments are unwrapped with castToJoda, so any Interval implementation is accepted.
 */
package com.solnonia.hos_rules.time

import org.joda.time.Interval as JodaIntervalType

class JodaInterval(private val inner: JodaIntervalType) : Interval {

    /**
     * A null start or end goes to Joda as null, which Joda reads as the current instant.
     */
    constructor(start: DateTime?, end: DateTime?) : this(
        JodaIntervalType(
            start?.castToJoda(),
            end?.castToJoda()
        )
    )

    constructor(startMillis: Long, endMillis: Long) : this(JodaIntervalType(startMillis, endMillis))

    override fun castToJoda() = inner

    override fun getStart(): DateTime = JodaDateTime(inner.start)

    override fun getEnd(): DateTime = JodaDateTime(inner.end)

    override fun overlap(interval: Interval?): Interval? {
        // Joda returns null when the intervals do not overlap, including when they only touch,
        // e.g. 10:00–11:00 and 11:00–12:00, so the result stays null.
        val overlap = inner.overlap(interval?.castToJoda())
        return overlap?.let { JodaInterval(it) }
    }

    override fun overlaps(interval: Interval) = inner.overlaps(interval.castToJoda())

    override fun contains(interval: Interval): Boolean {
        return inner.contains(interval.castToJoda())
    }

    override fun contains(dateTime: DateTime): Boolean {
        return inner.contains(dateTime.castToJoda())
    }

    override fun withStart(dateTime: DateTime): Interval {
        val interval = inner.withStart(dateTime.castToJoda())
        return JodaInterval(interval)
    }

    override fun withEnd(dateTime: DateTime): Interval {
        val interval = inner.withEnd(dateTime.castToJoda())
        return JodaInterval(interval)
    }

    override fun toDuration(): Duration {
        val duration = inner.toDuration()
        return JodaDuration(duration)
    }

    /**
     * Joda counts the end as outside the interval, so 10:00–11:00 is before 11:00.
     */
    override fun isBefore(dateTime: DateTime): Boolean {
        return inner.isBefore(dateTime.castToJoda())
    }

    override fun equals(other: Any?): Boolean {
        return if (other is JodaInterval) {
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
