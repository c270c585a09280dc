/*
 * Predicate that accepts a driver history event only when its event time is strictly earlier than
 * the instant supplied at construction.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.time.DateTime

internal class AlbertaLastValidBreakEndBeforeInstant(
        private val instant: DateTime
) : (IRDriverHistory) -> Boolean {

    override fun invoke(it: IRDriverHistory) = it.eventTime < instant
}
