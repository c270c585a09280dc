/*
 * Wraps a Joda Hours count; equals holds only between JodaHours with equal Joda values, and
 * hashCode and toString delegate.
 */
package com.solnonia.hos_rules.time

class JodaHours(private val inner: org.joda.time.Hours) : Hours {
    override val hours get() = inner.hours

    override fun equals(other: Any?): Boolean {
        return other is JodaHours && inner == other.inner
    }

    override fun hashCode(): Int {
        return inner.hashCode()
    }

    override fun toString(): String {
        return inner.toString()
    }
}
