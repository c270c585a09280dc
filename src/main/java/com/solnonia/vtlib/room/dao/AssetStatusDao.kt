package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.AssetStatus

/**
 * The last known status (position, odometer, engine hours, driver) of each vehicle.
 */
interface AssetStatusDao {

    /** `SELECT * FROM AssetStatus WHERE vehicleAssetId = ? ORDER BY eventTime DESC LIMIT 1` */
    suspend fun getByVehicleAssetId(vehicleAssetId: Long): AssetStatus?

    /** Replaces the vehicle's stored status with this one, in one transaction. */
    suspend fun replace(assetStatus: AssetStatus)
}
