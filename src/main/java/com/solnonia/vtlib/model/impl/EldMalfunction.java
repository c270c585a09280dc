/*
 * Holds one malfunction or diagnostic record whose values are fixed at build time, except
 * eventType, which has a setter. The Builder collects the Model fields (id, serverId,
 * lastChangedDate, restState, versionNum) and the record's own fields. It takes them from
 * defaults, or from an existing record through its second constructor. build() passes the Builder
 * to the private constructor, which copies each value across. Every build() creates a new object,
 * so one Builder can produce several records.
 */
package com.solnonia.vtlib.model.impl;

import com.solnonia.hos.model.impl.RestState;
import com.solnonia.hos_rules.model.EventType;
import com.solnonia.hos_rules.time.DateTime;

import java.util.UUID;

/**
 * An ELD malfunction or data diagnostic of a vehicle (or a vehicle-bus connection span), open
 * from its begin timestamp until an end timestamp is set. Built through {@link Builder}.
 */
public class EldMalfunction extends Model {

    /**
     * A primitive long, so a record built without a vehicle holds 0, not null.
     */
    private long vehicleAssetId;
    private DateTime beginTimestamp;
    private String description;
    private UUID driverHistoryUuid;
    /**
     * Null while the record is still open. filterByDaily treats a null end as open past the day's
     * start.
     */
    private DateTime endTimestamp;
    /**
     * May be null if never set on the Builder. getFormattedCodes skips any record whose type is
     * not an EventType.MalDiag.
     */
    private EventType eventType;
    private long userServerId;

    /**
     * Private, so records come only from Builder.build(). Fields are assigned once here, so later
     * setter calls on the Builder do not reach this record.
     */
    private EldMalfunction(Builder builder) {
        setId(builder.id);
        setServerId(builder.serverId);
        setLastChangedDate(builder.lastChangedDate);
        setRestState(builder.restState);
        setVersionNum(builder.versionNum);
        vehicleAssetId = builder.vehicleAssetId;
        beginTimestamp = builder.beginTimestamp;
        description = builder.description;
        driverHistoryUuid = builder.driverHistoryUuid;
        endTimestamp = builder.endTimestamp;
        eventType = builder.eventType;
        userServerId = builder.userServerId;
    }

    public long getVehicleAssetId() {
        return vehicleAssetId;
    }

    public DateTime getBeginTimestamp() {
        return beginTimestamp;
    }

    public String getDescription() {
        return description;
    }

    public UUID getDriverHistoryUUID() {
        return driverHistoryUuid;
    }

    public DateTime getEndTimestamp() {
        return endTimestamp;
    }

    public EventType getEventType() {
        return eventType;
    }

    /**
     * The only setter. Changing any other value needs new Builder(this) and another build().
     */
    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public long getUserServerId() {
        return userServerId;
    }

    public static class Builder {
        private long id;
        private long serverId;
        /**
         * lastChangedDate and beginTimestamp start at DateTime(0), restState at NONE and
         * versionNum at 1, matching Model's own defaults. A serverId left at 0 goes through
         * Model's setter, which stores it as null.
         */
        private DateTime lastChangedDate = com.solnonia.hos_rules.time.DateTimeKt.DateTime(0L);
        private RestState restState = RestState.NONE;
        private long versionNum = 1;
        private long vehicleAssetId;
        private DateTime beginTimestamp = com.solnonia.hos_rules.time.DateTimeKt.DateTime(0L);
        private String description = "";
        /**
         * driverHistoryUuid, endTimestamp and eventType have no default and stay null unless set.
         */
        private UUID driverHistoryUuid;
        private DateTime endTimestamp;
        private EventType eventType;
        private long userServerId;

        public Builder() {
        }

        /** Starts from the values of [malfunction], to build a changed copy. */
        public Builder(EldMalfunction malfunction) {
            // Copies every field, including id, serverId and versionNum, so the built copy refers
            // to the same stored row. versionNum is not raised here.
            id = malfunction.getId();
            serverId = malfunction.getServerId();
            lastChangedDate = malfunction.getLastChangedDate();
            restState = malfunction.getRestState();
            versionNum = malfunction.getVersionNum();
            vehicleAssetId = malfunction.vehicleAssetId;
            beginTimestamp = malfunction.beginTimestamp;
            description = malfunction.description;
            driverHistoryUuid = malfunction.driverHistoryUuid;
            endTimestamp = malfunction.endTimestamp;
            eventType = malfunction.eventType;
            userServerId = malfunction.userServerId;
        }

        /**
         * id, serverId, lastChangedDate and versionNum can be changed only through these void
         * setters; no chaining method exists for them.
         */
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getServerId() {
            return serverId;
        }

        public void setServerId(long serverId) {
            this.serverId = serverId;
        }

        public DateTime getLastChangedDate() {
            return lastChangedDate;
        }

        public void setLastChangedDate(DateTime lastChangedDate) {
            this.lastChangedDate = lastChangedDate;
        }

        public RestState getRestState() {
            return restState;
        }

        public void setRestState(RestState restState) {
            this.restState = restState;
        }

        public long getVersionNum() {
            return versionNum;
        }

        public void setVersionNum(long versionNum) {
            this.versionNum = versionNum;
        }

        public long getVehicleAssetId() {
            return vehicleAssetId;
        }

        public void setVehicleAssetId(long vehicleAssetId) {
            this.vehicleAssetId = vehicleAssetId;
        }

        public DateTime getBeginTimestamp() {
            return beginTimestamp;
        }

        public void setBeginTimestamp(DateTime beginTimestamp) {
            this.beginTimestamp = beginTimestamp;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public UUID getDriverHistoryUuid() {
            return driverHistoryUuid;
        }

        public void setDriverHistoryUuid(UUID driverHistoryUuid) {
            this.driverHistoryUuid = driverHistoryUuid;
        }

        public DateTime getEndTimestamp() {
            return endTimestamp;
        }

        public void setEndTimestamp(DateTime endTimestamp) {
            this.endTimestamp = endTimestamp;
        }

        public EventType getEventType() {
            return eventType;
        }

        public void setEventType(EventType eventType) {
            this.eventType = eventType;
        }

        public long getUserServerId() {
            return userServerId;
        }

        public void setUserServerId(long userServerId) {
            this.userServerId = userServerId;
        }

        /**
         * The chaining methods write the same fields as the set methods above and return this
         * Builder.
         */
        public Builder vehicleAssetId(long vehicleAssetId) {
            this.vehicleAssetId = vehicleAssetId;
            return this;
        }

        public Builder beginTimestamp(DateTime beginTimestamp) {
            this.beginTimestamp = beginTimestamp;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder driverHistoryUuid(UUID driverHistoryUuid) {
            this.driverHistoryUuid = driverHistoryUuid;
            return this;
        }

        public Builder endTimestamp(DateTime endTimestamp) {
            this.endTimestamp = endTimestamp;
            return this;
        }

        public Builder eventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder userServerId(long userServerId) {
            this.userServerId = userServerId;
            return this;
        }

        public Builder restState(RestState restState) {
            this.restState = restState;
            return this;
        }

        /**
         * Creates a new record on each call from the Builder's current values.
         */
        public EldMalfunction build() {
            return new EldMalfunction(this);
        }
    }
}
