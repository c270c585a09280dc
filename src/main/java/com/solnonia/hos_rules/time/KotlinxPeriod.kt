package com.solnonia.hos_rules.time

import kotlinx.datetime.DateTimePeriod

/**
 * Kotlinx twin of JodaPeriod. Equal only to another KotlinxPeriod with the same fields.
 */
class KotlinxPeriod(private val inner: DateTimePeriod) : Period {
    override fun castToKotlinx(): DateTimePeriod = inner

    override fun equals(other: Any?): Boolean = other is KotlinxPeriod && inner == other.inner

    override fun hashCode(): Int = inner.hashCode()

    override fun toString(): String = inner.toString()
}
