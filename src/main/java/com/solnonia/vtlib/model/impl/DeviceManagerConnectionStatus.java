/*
 * Records one connection-status interval for a device manager. It holds a begin and end time, the
 * status value, the user's server id and an optional asset id. Every field has a plain getter and
 * setter, and nothing checks that the begin time comes before the end time.
 */
package com.solnonia.vtlib.model.impl;

import com.google.gson.annotations.SerializedName;
import com.solnonia.hos_rules.time.DateTime;

public final class DeviceManagerConnectionStatus extends Model {
    private DateTime beginTimestamp;
    private DateTime endTimestamp;
    private ConnectionStatus connectionStatus;
    /**
     * Gson reads and writes this field under the JSON key "userId", not under its Java name.
     */
    @SerializedName("userId")
    private long userServerId;
    /**
     * A boxed Long, so it can be null when there is no asset. The primitive userServerId instead
     * defaults to 0.
     */
    private Long assetId;

    public final DateTime getBeginTimestamp() {
        return this.beginTimestamp;
    }

    public final void setBeginTimestamp(DateTime beginTimestamp) {
        this.beginTimestamp = beginTimestamp;
    }

    public final DateTime getEndTimestamp() {
        return this.endTimestamp;
    }

    public final void setEndTimestamp(DateTime endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public final ConnectionStatus getConnectionStatus() {
        return this.connectionStatus;
    }

    public final void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public final long getUserServerId() {
        return this.userServerId;
    }

    public final void setUserServerId(long userServerId) {
        this.userServerId = userServerId;
    }

    public final Long getAssetId() {
        return this.assetId;
    }

    public final void setAssetId(Long assetId) {
        this.assetId = assetId;
    }
}
