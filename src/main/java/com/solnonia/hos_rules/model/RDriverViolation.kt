package com.solnonia.hos_rules.model

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

open class RDriverViolation(
    override val drivingRuleType: DrivingRuleType,

    /** Limit that was violated  */
    override val limit: Duration,

    /** Timestamp of the violation  */
    override val timestamp: DateTime
) : IRDriverViolation {

    override val country: Country
        get() = drivingRuleType.country

    /**
     * Calculates how much time is left on the limit before it is violated.
     *
     * @param instant The time to evaluate the limit at.
     * @return Duration of time left on the limit. If the instant is beyond the violation timestamp, then a negative Duration is returned.
     */
    override fun left(instant: DateTime): Duration {
        // Measured from instant to timestamp. With instant 10:00 and timestamp 11:30, the result
        // is 1h30m.
        return Duration(instant, timestamp)
    }

    /**
     * Violations at the same timestamp are ordered by rule name, which keeps sorting
     * deterministic. limit is not compared, so two violations can compare as 0 while not being
     * equal.
     */
    override fun compareTo(other: IRDriverViolation): Int {
        val compareTimestamp = timestamp.compareTo(other.timestamp)
        return if (compareTimestamp == 0) {
            drivingRuleType.name.compareTo(other.drivingRuleType.name)
        } else compareTimestamp

    }

    override fun toString(): String {
        // Depends on the current clock, so the same violation prints differently once its time has
        // passed.
        val futureOrPast = if (timestamp.compareTo(DateTime.now()) > 0) "Future " else ""
        return "${futureOrPast}Violation of $drivingRuleType at $timestamp"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match: since the class is open, a subclass instance never equals a base
        // instance.
        if (javaClass != other?.javaClass) return false

        other as RDriverViolation

        if (drivingRuleType != other.drivingRuleType) return false
        if (limit != other.limit) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = drivingRuleType.hashCode()
        result = 31 * result + limit.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }
}
