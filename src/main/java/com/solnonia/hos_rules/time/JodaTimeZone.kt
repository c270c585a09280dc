/*
 * Exposes a Joda time zone's id and offsets through the package TimeZone, comparing and hashing by
 * the wrapped zone.
 */
package com.solnonia.hos_rules.time

import org.joda.time.DateTimeZone

class JodaTimeZone(private val inner: DateTimeZone) : TimeZone {
    override val id: String get() = inner.id

    /**
     * Gives the offset from UTC in milliseconds at that instant, e.g. five hours behind gives
     * -18,000,000.
     */
    override fun getOffset(dateTime: DateTime): Int = inner.getOffset(dateTime.castToJoda())

    override fun castToJoda() = inner

    override fun toString() = inner.toString()

    override fun equals(other: Any?): Boolean {
        return if (other is JodaTimeZone) {
            this.inner == other.inner
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return inner.hashCode()
    }
}
