/*
 * Snapshot of a vehicle's position, total odometer and total engine hours at one event time, with
 * the JSON keys userId and assetId mapped onto userServerId and vehicleAssetId.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

class AssetStatus : Model() {

    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var totalOdometerKm: Double = 0.0

    @SerializedName("userId")
    var userServerId: Long = 0

    @SerializedName("assetId")
    var vehicleAssetId: Long = 0
    var eventTime = DateTime(0)
    var totalEngineHours = Duration(0)
}
