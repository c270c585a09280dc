/*
 * Holds a clock reading as an instant, the left, limit and used durations and an optional vioTs,
 * all private with no setters. equals, hashCode and toString look only at instant, limit and
 * vioTs, so two clocks that differ only in left or used compare equal and hash alike.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

class Clock {
    private lateinit var instant: DateTime
    private lateinit var left: Duration
    private lateinit var limit: Duration
    private lateinit var used: Duration
    private var vioTs: DateTime? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Clock) return false

        if (instant != other.instant) return false
        if (limit != other.limit) return false
        if (vioTs != other.vioTs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = instant.hashCode()
        result = 31 * result + limit.hashCode()
        result = 31 * result + (vioTs?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Clock(instant=$instant, limit=$limit, vioTs=$vioTs)"
    }
}
