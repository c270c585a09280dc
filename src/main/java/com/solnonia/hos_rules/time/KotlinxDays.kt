/*
 * A whole-day count whose sums check for Int overflow and whose duration counts 86,400 seconds a
 * day.
 */
package com.solnonia.hos_rules.time

/**
 * Kotlinx twin of JodaDays: a whole-day count, each day exactly 24 hours.
 */
class KotlinxDays(private val inner: Int) : Days {
    override val days get() = inner

    /**
     * Math.addExact throws ArithmeticException rather than wrapping on overflow.
     */
    override fun plus(other: Days): Days = KotlinxDays(Math.addExact(inner, other.castToKotlinx()))

    override fun toStandardDuration(): Duration = KotlinxDuration(inner * 86_400L, 0L)

    override fun castToKotlinx(): Int = inner

    override fun equals(other: Any?): Boolean = other is KotlinxDays && inner == other.inner

    override fun hashCode(): Int = inner

    override fun toString(): String = "P${inner}D"
}
