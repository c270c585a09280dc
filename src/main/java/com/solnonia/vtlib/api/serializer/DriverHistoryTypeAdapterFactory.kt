/*
 * deserializeCustomFields reads the eventType and assetId keys only when they are present.
 * getMapToSerialize always writes eventType, and writes assetId only when the vehicle's asset row
 * is found. Both directions translate ids through AssetDbHelper.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.util.getName
import com.solnonia.hos_rules.util.EventTypeStringConverter
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * Driver history events: the event type travels by name, and the vehicle as the asset's
 * server id ("assetId"); locally the vehicle is the asset's row id.
 */
class DriverHistoryTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<DriverHistory>(DriverHistory::class.java) {

    override fun getCustomFields() = listOf("eventType", "vehicleAssetId", "assetId")

    override fun deserializeCustomFields(modelObject: DriverHistory, map: Map<String, JsonElement>): DriverHistory {
        // The !! throws if the converter gives null for the name.
        map["eventType"]?.let { modelObject.eventType = EventTypeStringConverter.fromString(it.asString)!! }
        // An unknown server id sets vehicleAssetId to null.
        map["assetId"]?.let { modelObject.vehicleAssetId = assetDbHelper.getByServerId(it.asLong)?.id }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DriverHistory, customFields: List<String>): Map<String, JsonElement> {
        val map = HashMap<String, JsonElement>()
        map["eventType"] = JsonPrimitive(getName(modelObject.eventType))
        // No vehicle, or no stored row for its id, leaves the key out.
        modelObject.vehicleAssetId?.let { assetDbHelper.get(it) }?.let { map["assetId"] = JsonPrimitive(it.serverId) }
        return map
    }
}
