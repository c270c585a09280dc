/*
 * Describes a piece of equipment as a server-synced model that also carries its ELD connection:
 * identity, registration, regulation mode, odometer and GPS settings, forms, visibility sets, and
 * activation and deletion times.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import java.io.Serializable

/**
 * Interface for equipment.
 */
interface IAsset : IModel, IEldConn, Serializable {
    val isActive: Boolean
    var name: String

    /**
     * Takes a name/value map of ELD settings, the same shape the equipment form passes as
     * eldValues, and returns an IAsset.
     */
    fun updateEldValues(fields: Map<String, String>): IAsset
    var vin: String
    var assetType: AssetType

    val formIds: MutableList<Long>
    var homeTerminalId: Long
    var regulationMode: RegulationMode
    var deletedAt: DateTime?
    var useGpsOdometer: Boolean
    var licensePlate: String?
    var useManualEngineHours: Boolean
    var licensePlateState: StateCountry?

    var odometerOffsetKm: Double
    val deactivatedAt: DateTime?
    var gpsSource: GpsSource
    val visibilitySetIds: LongArray
    var vbusConnectionRequired: Boolean
    var firmwareVersion: String?
}
