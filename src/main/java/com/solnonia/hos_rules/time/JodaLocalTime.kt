/*
 * Adapts a Joda time of day to the package's LocalTime, reading each field from the wrapped value
 * and comparing against any LocalTime through castToJoda.
 */
package com.solnonia.hos_rules.time

import org.joda.time.LocalTime as JodaLocalTimeType

class JodaLocalTime(private val inner: JodaLocalTimeType) : LocalTime {

    /**
     * Milliseconds since midnight, e.g. 01:30 gives 5,400,000.
     */
    override val millisOfDay get() = inner.millisOfDay
    override val hourOfDay get() = inner.hourOfDay
    override val minuteOfHour get() = inner.minuteOfHour
    override val secondOfMinute get() = inner.secondOfMinute
    override val millisOfSecond get() = inner.millisOfSecond

    override fun castToJoda(): JodaLocalTimeType = inner

    override fun compareTo(other: LocalTime) = inner.compareTo(other.castToJoda())

    /**
     * Equality needs another JodaLocalTime, and hashCode follows the wrapped time, so the two
     * agree.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is JodaLocalTime) {
            this.inner == other.inner
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return inner.hashCode()
    }

    override fun toString() = inner.toString()

    override fun toString(pattern: String): String {
        return inner.toString(pattern)
    }
}
