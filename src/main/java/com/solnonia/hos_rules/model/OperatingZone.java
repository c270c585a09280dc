package com.solnonia.hos_rules.model;

/**
 * Each zone maps to the EventType used to record entry into it. These are fetched from
 * EventType.Companion once, when this enum loads.
 */
public enum OperatingZone {
    CanadaNorth(EventType.Companion.getCanNorthZone()),
    CanadaSouth(EventType.Companion.getCanSouthZone()),
    Mexico(EventType.Companion.getMexZone()),
    USA(EventType.Companion.getUSAZone());

    private final EventType eventType;

    OperatingZone(EventType eventType) {
        this.eventType = eventType;
    }

    public final EventType getEventType() {
        return this.eventType;
    }
}
