package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.algorithm.RHosAlg.DriveDutyElapsed
import com.solnonia.hos_rules.extensions.fromBy
import com.solnonia.hos_rules.time.Duration

/**
 * Times derived from a [DriveDutyElapsed].
 *
 * @property dde Base amounts in the [DriveDutyElapsed] model.
 * @property excludedPeriod Which [ShortOrLong] period was excluded, if any.
 */
data class EventTimes(
    val dde: DriveDutyElapsed = DriveDutyElapsed(),
    val excludedPeriod: ShortOrLong? = null
) {
    val drive: Duration
        get() = dde.drive
    val optimisticElapsed: Duration
        get() = dde.optimisticElapsed
    val pessimisticElapsed: Duration
        get() = dde.pessimisticElapsed
    val currentEventIsEligible: Boolean?
        get() = dde.currentEventIsEligible

    companion object {
        private val orderByPeriodType: Comparator<EventTimes> =
            fromBy(ShortOrLong.noExclusionIsLowest, EventTimes::excludedPeriod)

        /**
         * reversed() applies only to the period ordering, so the case noExclusionIsLowest ranks
         * lowest comes last. Ties then go by ascending optimisticElapsed.
         */
        val orderByPeriodTypeThenElapsed: Comparator<EventTimes> =
            orderByPeriodType.reversed().thenBy { it.dde.optimisticElapsed }
    }
}
