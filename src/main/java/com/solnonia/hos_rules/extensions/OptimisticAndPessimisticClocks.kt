/*
 * Sorts a list of clocks, through fromList, into the shift-elapsed optimistic/pessimistic pair and
 * all remaining clocks. Equality, hashing and toString cover both the pair and the remaining list,
 * so results built from equal clocks in the same order compare equal.
 */
package com.solnonia.hos_rules.extensions

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.DrivingRuleType

class OptimisticAndPessimisticClocks(
    val optimisticAndPessimistic: Pair<Clock, Clock?>?,
    val others: List<Clock>
) {

    /**
     * This is also null when there is no optimistic clock, even if the input held a pessimistic
     * one.
     */
    val pessimistic get() = optimisticAndPessimistic?.second

    companion object {

        // Pairs the shift-elapsed clocks; the pair exists only when an optimistic clock is present
        fun fromList(clocks: List<Clock>): OptimisticAndPessimisticClocks {
            val others = mutableListOf<Clock>()
            var optimistic: Clock? = null
            var pessimistic: Clock? = null

            // A repeated shift-elapsed type keeps only its last clock, and earlier ones are
            // dropped rather than added to others, which keep their input order.
            clocks.forEach {
                when (it.drivingRuleType) {
                    DrivingRuleType.SHIFT_ELAPSED_HOURS -> {
                        optimistic = it
                    }
                    DrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC -> {
                        pessimistic = it
                    }
                    else -> others.add(it)
                }
            }

            // The !! is needed because optimistic is a var captured and modified in the forEach
            // lambda, so the compiler won't smart-cast it.
            val optimisticAndPessimistic = optimistic?.let { Pair(optimistic!!, pessimistic) }

            return OptimisticAndPessimisticClocks(optimisticAndPessimistic, others)
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OptimisticAndPessimisticClocks) return false

        if (optimisticAndPessimistic != other.optimisticAndPessimistic) return false
        if (others != other.others) return false

        return true
    }

    override fun hashCode(): Int {
        var result = optimisticAndPessimistic?.hashCode() ?: 0
        result = 31 * result + others.hashCode()
        return result
    }

    override fun toString(): String {
        return "OptimisticAndPessimisticClocks(optimisticAndPessimistic=$optimisticAndPessimistic, others=$others)"
    }

}
