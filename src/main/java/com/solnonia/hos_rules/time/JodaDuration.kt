/*
 * Adapts a Joda Duration, a fixed length in milliseconds, to the package's Duration interface.
 * Every operation delegates to Joda and wraps any Duration, Days or Period result. Durations from
 * the other implementation are converted through castToJoda first.
 */
package com.solnonia.hos_rules.time

class JodaDuration(private val inner: org.joda.time.Duration) : Duration {
    /**
     * Joda takes a null start or end as the current instant.
     */
    constructor(start: DateTime?, end: DateTime?) : this(org.joda.time.Duration(start?.castToJoda(), end?.castToJoda()))
    constructor(milliseconds: Long) : this(org.joda.time.Duration(milliseconds))
    /**
     * Parses the ISO form that serialize writes, such as PT5400S.
     */
    constructor(serialized: String) : this(org.joda.time.Duration(serialized))

    override fun castToJoda(): org.joda.time.Duration {
        return inner
    }

    override fun castToKotlinx(): KotlinxDuration {
        return super.castToKotlinx()
    }

    /**
     * Joda treats a null argument as zero, so the result has the same length.
     */
    override fun plus(duration: Duration?): Duration {
        return JodaDuration(inner.plus(duration?.castToJoda()))
    }

    override fun minus(duration: Duration): Duration {
        return JodaDuration(inner.minus(duration.castToJoda()))
    }

    override fun toStandardDays(): Days {
        return JodaDays(inner.toStandardDays())
    }

    override val standardSeconds: Long get() {
        return inner.standardSeconds.toLong()
    }

    override val standardMinutes: Long get() {
        return inner.standardMinutes
    }

    /**
     * The standard getters truncate using fixed 60/60/24 factors; 5,399,999 ms gives 1 standard
     * hour.
     */
    override val standardHours: Long get() {
        return inner.standardHours
    }

    override val standardDays: Long get() {
        return inner.standardDays
    }

    override val millis: Long get() {
        return inner.millis
    }

    override fun isEqual(duration: Duration): Boolean {
        return inner.isEqual(duration.castToJoda())
    }

    override fun isShorterThan(duration: Duration): Boolean {
        return inner.isShorterThan(duration.castToJoda())
    }

    override fun isLongerThan(duration: Duration): Boolean {
        return inner.isLongerThan(duration.castToJoda())
    }

    override fun serialize(): String {
        return inner.toString()
    }

    override fun toPeriod(): Period {
        return JodaPeriod(inner.toPeriod())
    }

    override fun compareTo(other: Duration?): Int {
        return inner.compareTo(other?.castToJoda())
    }

    override fun equals(other: Any?): Boolean {
        return other is JodaDuration && inner == other.inner
    }

    override fun hashCode(): Int {
        return inner.hashCode()
    }

    /**
     * Shows hours, minutes and seconds rather than raw seconds: 5,400,000 ms prints PT1H30M here
     * but PT5400S from serialize.
     */
    override fun toString(): String {
        return inner.toPeriod().toString()
    }
}
