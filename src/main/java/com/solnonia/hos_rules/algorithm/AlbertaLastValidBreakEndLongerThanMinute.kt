/*
 * Predicate that accepts a driver history event only when its calcDuration, measured up to the
 * construction instant, is strictly longer than one minute, so an event of exactly one minute is
 * rejected.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

internal class AlbertaLastValidBreakEndLongerThanMinute(
        private val instant: DateTime
) : (IRDriverHistory) -> Boolean {

    override fun invoke(it: IRDriverHistory): Boolean {
        return it.calcDuration(instant) > Duration.standardMinutes(1L)
    }
}
