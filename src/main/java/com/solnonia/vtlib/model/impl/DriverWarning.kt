/*
 * Turns an existing driver violation into a warning. It copies only the violation's rule type,
 * limit and timestamp into the RDriverViolation base, then adds a creation time, a warning
 * interval and a message.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.model.RDriverViolation
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

class DriverWarning(
    dv: IRDriverViolation,
    private val timeWarningCreated: DateTime,
    private val warnInterval: Duration,
    val warnMessage: String,
) : RDriverViolation(dv.drivingRuleType, dv.limit, dv.timestamp) {

    /**
     * Equality is the base violation's equality plus warnInterval. Two warnings created at
     * different times or with different messages still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverWarning) return false
        if (!super.equals(other)) return false

        if (warnInterval != other.warnInterval) return false

        return true
    }

    /**
     * The hash uses only the base hash and warnInterval, matching exactly the fields that equals
     * checks.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + warnInterval.hashCode()
        return result
    }
}
