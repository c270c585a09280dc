package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode

/**
 * The vehicle fields the vehicle bus needs, copied from an asset when the connection starts so
 * later edits of the asset do not change a running connection.
 */
data class VbusVehicle(
    val vehicleId: Long,
    val name: String,
    val vin: String,
    val vbusDevice: VbusDevice,
    val regulationMode: RegulationMode,
    val gpsSource: GpsSource,
    val eldMacAddress: String,
    val eldEsn: Long?,
    val useManualEngineHours: Boolean
) {
    companion object {
        @JvmStatic
        fun create(asset: IAsset) = VbusVehicle(
            asset.id, asset.name, asset.vin, asset.eldDevice, asset.regulationMode, asset.gpsSource,
            asset.eldMacAddress, asset.eldEsn, asset.useManualEngineHours
        )
    }
}
