/*
 * Pairs each deferral state (None, Day1, Day2) with an EventType that is read from
 * EventType.Companion once, when the enum initializes.
 */
package com.solnonia.hos_rules.model;

public enum CanOffDutyDeferDay {
    None(EventType.Companion.getCanOffDutyDefNone()),
    Day1(EventType.Companion.getCanOffDutyDeferDay1()),
    Day2(EventType.Companion.getCanOffDutyDeferDay2());

    private final EventType eventType;

    CanOffDutyDeferDay(EventType eventType) {
        this.eventType = eventType;
    }

    public final EventType getEventType() {
        return this.eventType;
    }
}
