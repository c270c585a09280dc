package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.isOffDuty
import com.solnonia.hos_rules.model.isSleeper

enum class SplitSleeperTypeRestriction {
    ContinuousSleeper,
    Mixable,
    Homogeneous;

    val canMix: Boolean get() = this == Mixable

    fun matches(event: IRDriverHistory): Boolean = matches(event.eventType)

    // is there another way to parametrize EventType and IRDriverHistory together by asserting they have a .eventType property?
    fun matches(eventType: EventType): Boolean = when (this) {
        // Mixable and Homogeneous accept the same event types; they differ only in
        // candidateMatches.
        ContinuousSleeper -> eventType.isSleeper
        Mixable -> (eventType.isSleeper || eventType.isOffDuty)
        Homogeneous -> eventType.isSleeper || eventType.isOffDuty
    }

    fun candidateMatches(candidate: IRDriverHistory, list: List<IndexedValue<IRDriverHistory>>): Boolean = when (this) {
        // Accepts a candidate only into an empty list, so at most one sleeper event is taken.
        ContinuousSleeper -> list.isEmpty() && candidate.eventType.isSleeper
        Mixable -> {
            candidate.eventType.isSleeper  || candidate.eventType.isOffDuty
        }

        // With an empty list, all() is true, so any sleeper or off-duty first candidate is
        // accepted.
        Homogeneous -> {
            // support both sleeper and off duty, but all accepted events must share the candidate's type
            (candidate.eventType.isSleeper ||
                    candidate.eventType.isOffDuty)
                    &&
                    list.all { it.value.eventType == candidate.eventType }
        }
    }

}
