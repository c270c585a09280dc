/*
 * Exposes a past DVIR form for reading: when it started, the equipment and user ids, the inspector
 * and inspection types, and the list of areas. It has no setters, so its values come only from
 * outside the shown methods.
 */
package com.solnonia.vtlib.model.impl;

import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.vtlib.form.model.InspectionType;
import com.solnonia.vtlib.form.model.InspectorType;

import java.util.List;

public final class DvirFormHistory extends Model {
    private DateTime startTime;
    private long equipmentId;
    private long userId;
    private InspectorType inspectorType;
    private InspectionType inspectionType;
    /**
     * Not initialized here, so getAreas returns null until a list is assigned.
     */
    private List<DvirArea> areas;

    public final InspectionType getInspectionType() {
        return this.inspectionType;
    }

    public final InspectorType getInspectorType() {
        return this.inspectorType;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final DateTime getStartTime() {
        return this.startTime;
    }

    public final long getEquipmentId() {
        return this.equipmentId;
    }

    public final List<DvirArea> getAreas() {
        return this.areas;
    }
}
