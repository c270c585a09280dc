/*
 * Wraps a Joda Days count so day arithmetic and conversions return package types.
 */
package com.solnonia.hos_rules.time

class JodaDays(private val inner: org.joda.time.Days) : Days {
    override val days get() = inner.days

    /**
     * Adds the two counts through Joda's plus, which throws ArithmeticException if the sum
     * overflows an Int.
     */
    override fun plus(other: Days): Days {
        return JodaDays(inner + other.castToJoda())
    }

    /**
     * Treats each day as exactly 24 hours, so 2 days become 172,800,000 ms.
     */
    override fun toStandardDuration(): Duration {
        return JodaDuration(inner.toStandardDuration())
    }

    override fun equals(other: Any?): Boolean {
        return other is JodaDays && inner == other.inner
    }

    override fun hashCode(): Int {
        return inner.hashCode()
    }

    override fun castToJoda(): org.joda.time.Days {
        return inner
    }

    override fun castToKotlinx(): Int {
        return super.castToKotlinx()
    }

    override fun toString(): String {
        return inner.toString()
    }

    companion object {
        fun days(amount: Int): Days = JodaDays(org.joda.time.Days.days(amount))
    }
}
