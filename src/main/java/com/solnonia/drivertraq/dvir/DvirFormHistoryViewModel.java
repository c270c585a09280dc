/*
 * Carries one past inspection form's summary for display: inspection time, server id, inspected
 * points, equipment name, inspection type and inspector. Values are set through chained Builder
 * calls, then build() hands the builder to the constructor, which reads each field once. Any field
 * never set stays null, or 0 for the server id.
 */
package com.solnonia.drivertraq.dvir;

import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.vtlib.model.impl.DvirPoint;

import java.util.List;

public class  DvirFormHistoryViewModel {

    private final DateTime dateInspected;

    private final long dvirFormServerId;
    private final List<DvirPoint> dvirPoints;
    private final String equipmentName;
    private final String inspectionType;
    private final String inspector;

    /**
     * Reads the builder's fields when it runs, so later builder calls do not change this object.
     * The point list is the same reference the builder holds, so changes made to that list show up
     * here too.
     */
    public DvirFormHistoryViewModel(Builder builder) {
        dateInspected = builder.dateInspected;
        dvirFormServerId = builder.dvirFormServerId;
        dvirPoints = builder.dvirPoints;
        equipmentName = builder.equipmentName;
        inspectionType = builder.inspectionType;
        inspector = builder.inspector;
    }

    public DateTime getDateInspected() {
        return dateInspected;
    }

    public long getDvirFormServerId() {
        return dvirFormServerId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public String getInspectionType() {
        return inspectionType;
    }

    public String getInspector() {
        return inspector;
    }

    public List<DvirPoint> getDvirPoints() {
        return dvirPoints;
    }

    public static class Builder {
        private DateTime dateInspected;
        private long dvirFormServerId;
        private List<DvirPoint> dvirPoints;
        private String equipmentName;
        private String inspectionType;
        private String inspector;

        public Builder() {
        }

        public Builder dateInspected(DateTime dateInspected) {
            this.dateInspected = dateInspected;
            return this;
        }

        public Builder dvirPoints(List<DvirPoint> dvirPoints) {
            this.dvirPoints = dvirPoints;
            return this;
        }

        /**
         * The argument named dvirFormId is stored as the value later returned by
         * getDvirFormServerId().
         */
        public Builder dvirFormServerId(long dvirFormId) {
            this.dvirFormServerId = dvirFormId;
            return this;
        }

        public Builder equipmentName(String equipmentName) {
            this.equipmentName = equipmentName;
            return this;
        }

        public Builder inspectionType(String inspectionType) {
            this.inspectionType = inspectionType;
            return this;
        }

        public Builder inspector(String inspector) {
            this.inspector = inspector;
            return this;
        }

        /**
         * Each call makes a new view model, and repeated calls share the same point list.
         */
        public DvirFormHistoryViewModel build() {
            return new DvirFormHistoryViewModel(this);
        }
    }
}
