package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.isDutyStatusType

/**
 * Returns true for IRDriverHistory events whose event type is a duty status.
 */
internal object AlbertaLastValidBreakEndDutyStatusFilter : (IRDriverHistory) -> Boolean {
    /**
     * Stateless and takes no time bound, so the one object can be shared wherever a history filter
     * is needed.
     */
    override fun invoke(it: IRDriverHistory) = it.eventType.isDutyStatusType
}
