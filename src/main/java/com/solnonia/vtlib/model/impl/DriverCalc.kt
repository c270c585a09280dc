/*
 * Carries a driver calculation result: three optional reset timestamps, a user id, a history id
 * and a list of violations. Gson keys map the timestamps and the user id to JSON names. Instances
 * come from the primary constructor or from Builder, whose build() goes through the secondary
 * constructor that reads the builder's fields. Builder can also be seeded from any IDriverCalc, so
 * a caller can change a few values of an existing result. Equality accepts any IDriverCalc
 * implementation and ignores the order of violations, and hashCode matches that by hashing only
 * the violation count.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IDriverCalc
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime
import java.io.Serializable

class DriverCalc(

        @SerializedName("breakResetTimestamp")
        override val breakResetTs: DateTime?,

        @SerializedName("cycleResetTimestamp")
        override val cycleResetTs: DateTime?,

        @SerializedName("shiftResetTimestamp")
        override val shiftResetTs: DateTime?,

        @SerializedName("userId")
        override val userServerId: Long,

        override val violations: List<IRDriverViolation>,

        override var driverHistoryId: Long) : Model(), Serializable, IDriverCalc {

    /**
     * Builds a new instance from the same values; the violations list and timestamp objects are
     * passed by reference, so the copy shares them.
     */
    override fun copy(): IDriverCalc {
        return DriverCalc(breakResetTs, cycleResetTs, shiftResetTs, userServerId, violations, driverHistoryId)
    }

    /**
     * Builder parameters run breakResetTs, cycleResetTs, shiftResetTs, driverHistoryId,
     * violations, userServerId, which is not the order of DriverCalc's own constructor, so
     * positional calls must follow this list.
     */
    class Builder(
            internal var breakResetTs: DateTime? = null,
            internal var cycleResetTs: DateTime? = null,
            internal var shiftResetTs: DateTime? = null,
            internal var driverHistoryId: Long = 0,
            internal var violations: List<IRDriverViolation> = emptyList(),
            internal var userServerId: Long = 0,
            private var clocks: List<Clock> = emptyList(),
            private var exceptions: Set<RHosException> = emptySet()) {

        fun breakResetTimestamp(time: DateTime?): Builder {
            breakResetTs = time
            return this
        }

        fun cycleResetTimestamp(time: DateTime?): Builder {
            cycleResetTs = time
            return this
        }

        fun shiftResetTimestamp(time: DateTime?): Builder {
            shiftResetTs = time
            return this
        }

        fun driverHistoryId(l: Long): Builder {
            driverHistoryId = l
            return this
        }

        fun userServerId(l: Long): Builder {
            userServerId = l
            return this
        }

        fun violations(value: List<IRDriverViolation>): Builder {
            this.violations = value
            return this
        }

        fun build(): IDriverCalc {
            return com.solnonia.vtlib.model.impl.DriverCalc(this)
        }

        /**
         * Seeds a builder from an existing IDriverCalc so selected values can be changed before
         * building a new one.
         */
        constructor(driverCalc: IDriverCalc) : this(driverCalc.breakResetTs, driverCalc.cycleResetTs,
                driverCalc.shiftResetTs, driverCalc.driverHistoryId, driverCalc.violations, driverCalc.userServerId)
    }

    /**
     * Reorders the builder's values into the primary constructor's order, with userServerId before
     * violations and driverHistoryId last.
     */
    constructor(builder: Builder) : this(builder.breakResetTs, builder.cycleResetTs, builder.shiftResetTs, builder.userServerId, builder.violations, builder.driverHistoryId)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IDriverCalc)
            return false

        // Each timestamp pair matches when both are null or when isEqual holds; a null on only one
        // side makes the objects unequal.
        if (breakResetTs != null) {
            if (!breakResetTs.isEqual(other.breakResetTs)) return false
        } else if (other.breakResetTs != null) {
            return false
        }

        if (shiftResetTs != null) {
            if (!shiftResetTs.isEqual(other.shiftResetTs)) return false
        } else if (other.shiftResetTs != null) {
            return false
        }

        if (cycleResetTs != null) {
            if (!cycleResetTs.isEqual(other.cycleResetTs)) return false
        } else if (other.cycleResetTs != null) {
            return false
        }

        if (driverHistoryId != other.driverHistoryId) return false
        if (userServerId != other.userServerId) return false
        // Violations match when both lists have the same size and this list contains every element
        // of the other, whatever their order.
        return violations.size == other.violations.size && violations.containsAll(other.violations)
    }

    override fun hashCode(): Int {
        var result = if (breakResetTs != null) breakResetTs.hashCode() else 0
        result = 31 * result + if (shiftResetTs != null) shiftResetTs.hashCode() else 0
        result = 31 * result + if (cycleResetTs != null) cycleResetTs.hashCode() else 0
        // Folds the 64-bit id into an Int by xoring its high half into its low half, e.g.
        // 0x1_0000_0002 xor 0x1 gives 0x1_0000_0003, whose Int is 3.
        result = 31 * result + (driverHistoryId xor driverHistoryId.ushr(32)).toInt()
        result = 31 * result + (userServerId xor userServerId.ushr(32)).toInt()
        // Only the count of violations is hashed, as equals ignores their order.
        result = 31 * result + violations.size
        return result
    }
}
