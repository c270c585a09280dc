package com.solnonia.hos_rules.model;

/**
 * ELD record status of a history record: 1 active, 2 inactive (changed), 3 inactive (change
 * requested), 4 inactive (change rejected).
 */
public enum RecordStatus {
    Active(1),
    InactiveChanged(2),
    InactiveChangeRequested(3),
    InactiveChangeRejected(4);

    private final int code;

    RecordStatus(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
