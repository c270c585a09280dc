/*
 * Holds a Joda period so it can pass through the package's Period type, and formatters unwrap it
 * with castToJoda.
 */
package com.solnonia.hos_rules.time

import org.joda.time.Period as JodaPeriodType

class JodaPeriod(private val inner: JodaPeriodType) : Period {
    override fun castToJoda() = inner

    /**
     * Joda compares periods field by field, so one hour and sixty minutes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is JodaPeriod) {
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
