/*
 * Holds one driver's computed state (reset timestamps, cargo, cycle, exceptions, zone and a
 * private list of clocks) and turns those clocks into a list of violations. Builder gathers the
 * three reset timestamps and build() makes the immutable instance. getViolations picks one of
 * three paths: Canadian cycles, US current driving events, or any other event.
 */
package com.solnonia.hos_rules.model

import com.solnonia.hos_rules.extensions.OptimisticAndPessimisticClocks
import com.solnonia.hos_rules.extensions.isCurrentDrivingEvent
import com.solnonia.hos_rules.extensions.isOptimistic
import com.solnonia.hos_rules.extensions.isPessimistic
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

data class RDriverCalc(
    val breakResetTs: DateTime?,
    val shiftResetTs: DateTime?,
    val cycleResetTs: DateTime?,
    val cargo: Cargo,
    private val clocks: List<Clock>,
    val cycle: Cycle,
    val exceptions: Set<RHosException>,
    val operatingZone: OperatingZone
) {
    /**
     * Only the reset timestamps have setters, and they return Unit, so calls cannot be chained;
     * every other field keeps its default when build() runs.
     */
    class Builder(
        private var breakResetTs: DateTime? = null,
        private var shiftResetTs: DateTime? = null,
        private var cycleResetTs: DateTime? = null,
        private var cargo: Cargo = Cargo.PROPERTY,
        private var clocks: List<Clock> = listOf(),
        private var cycle: Cycle = Cycle.US70hr8days,
        private var exceptions: Set<RHosException> = setOf(),
        private var operatingZone: OperatingZone = OperatingZone.CanadaNorth
    ) {

        fun setBreakResetTs(breakResetTs: DateTime?) {
            this.breakResetTs = breakResetTs
        }

        fun setShiftResetTs(shiftResetTs: DateTime?) {
            this.shiftResetTs = shiftResetTs
        }

        fun setCycleResetTs(cycleResetTs: DateTime?) {
            this.cycleResetTs = cycleResetTs
        }

        fun build(): RDriverCalc {
            return RDriverCalc(
                breakResetTs,
                shiftResetTs,
                cycleResetTs,
                cargo,
                clocks,
                cycle,
                exceptions,
                operatingZone
            )
        }

    }

    internal fun getViolations(
        currentTime: DateTime,
        event: IRDriverHistory,
        optimistic: Boolean
    ): List<IRDriverViolation> {
        // The Canadian path ignores event and optimistic, and it asks each clock for its violation
        // at currentTime instead of reading the stored vioTs. It drops clocks whose rule type is
        // pessimistic and clocks that return null.
        return if (cycle.isCanada()) {
            clocks.mapNotNull { clock ->
                if (clock.drivingRuleType.isPessimistic().not()) {
                    clock.inViolationAt(currentTime)?.let { RDriverViolation(clock.drivingRuleType, clock.limit, it) }
                } else {
                    null
                }
            }.sorted() // Remove pessimistic clocks and clocks not in violation
        } else if (event.isCurrentDrivingEvent()) {
            if (optimistic) {
                clocks.filter {
                    it.vioTs != null
                }.filter {
                    !it.drivingRuleType.isPessimistic()
                }.map {
                    // An optimistic clock already past its violation time is reported as its pessimistic counterpart
                    if (it.drivingRuleType.isOptimistic() && it.vioTs!! < currentTime) {
                        // The pairing is looked up in the full clock list, not in the filtered
                        // one. If there is no pessimistic partner, a RuntimeException is thrown,
                        // and a null partner vioTs throws on the non-null assertion. For example,
                        // an optimistic vioTs of 10:00 with currentTime 10:05 reports the
                        // partner's type, limit and vioTs. At exactly 10:00 the strict comparison
                        // keeps the optimistic clock.
                        val clocks = OptimisticAndPessimisticClocks.fromList(this.clocks)
                        val pessimisticClock = clocks.pessimistic ?: throw RuntimeException("Not Reached")
                        RDriverViolation(pessimisticClock.drivingRuleType, pessimisticClock.limit, pessimisticClock.vioTs!!)
                    } else {
                        RDriverViolation(it.drivingRuleType, it.limit, it.vioTs!!)
                    }
                }.sorted() // Remove pessimistic clocks and clocks not in violation
            } else {
                // The pessimistic path keeps pessimistic and neutral clocks that have a vioTs and
                // removes only optimistic ones.
                clocks.filter {
                    it.vioTs != null
                }.filter {
                    !it.drivingRuleType.isOptimistic()
                }.map {
                    RDriverViolation(it.drivingRuleType, it.limit, it.vioTs!!)
                }.sorted() // Remove optimistic clocks and clocks not in violation
            }
        } else {
            // When the event is not the current driving event, every clock with a vioTs is
            // reported, whether its rule type is optimistic or pessimistic.
            clocks.filter {
                it.vioTs != null
            }.map {
                RDriverViolation(it.drivingRuleType, it.limit, it.vioTs!!)
            }.sorted() // Remove clocks not in violation
        }
    }
}
