/*
 * Customizes the Gson mapping of VbusData for five fields. Asset and driver-history ids are
 * translated between the server ids in the JSON and local row ids through the two db helpers. The
 * ignition, PTO and seat-belt flags are translated between integers and booleans. Deserialization
 * sets these fields and then passes the same map to the superclass. Serialization returns a map
 * holding only the custom fields it could resolve.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper

class VbusDataTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val driverHistoryDbHelper: DriverHistoryDbHelper
) : CustomizedTypeAdapterFactory<VbusData>(VbusData::class.java) {

    /**
     * These keys are routed to the two overrides below; a key added here needs a branch in both
     * when blocks, or it is silently skipped.
     */
    override fun getCustomFields() = listOf(
        "assetId",
        "driverHistoryId",
        "ignition",
        "ptoStatus",
        "seatBelt"
    )

    override fun deserializeCustomFields(
        modelObject: VbusData,
        map: Map<String, JsonElement>
    ): VbusData {
        map.forEach { (key, value) ->
            when (key) {
                "assetId" -> {
                    // asLong throws on a non-numeric value; when no local asset has this server
                    // id, vehicleAssetId keeps its prior value.
                    val assetId = value.asLong
                    assetDbHelper.getByServerId(assetId)?.let { asset ->
                        modelObject.vehicleAssetId = asset.id
                    }
                }
                "driverHistoryId" -> {
                    val dhId = value.asLong
                    driverHistoryDbHelper.getByServerId(dhId)?.let { dh ->
                        modelObject.driverHistoryId = dh.id
                    }
                }
                "ptoStatus" -> {
                    // Any positive integer counts as true: 2 gives true, while 0 and -1 give
                    // false.
                    modelObject.ptoStatus = value.asInt > 0
                }
                "ignition" -> {
                    modelObject.ignition = value.asInt > 0
                }
                "seatBelt" -> {
                    modelObject.seatBelt = value.asInt > 0
                }
            }
        }

        // The superclass receives the full map, including the keys already handled above.
        super.deserializeCustomFields(modelObject, map)
        return modelObject
    }

    /**
     * Reverses deserialization: a local id is looked up as a row and its serverId is emitted. A
     * key is left out when the value is null or the row is gone, so it never appears as JSON null.
     */
    override fun getMapToSerialize(
        modelObject: VbusData,
        customFields: List<String>
    ): Map<String, JsonElement> {
        val mapToSerialize = HashMap<String, JsonElement>()

        customFields.forEach { field ->
            when (field) {
                "assetId" -> {
                    val assetId = modelObject.vehicleAssetId
                    if (assetId != null) {
                        (assetDbHelper.get(assetId))?.let { asset ->
                            mapToSerialize[field] = JsonPrimitive(asset.serverId)
                        }
                    }
                }
                "driverHistoryId" -> {
                    val driverHistoryId = modelObject.driverHistoryId
                    if (driverHistoryId != null) {
                        (driverHistoryDbHelper.get(driverHistoryId))?.let { dh ->
                            mapToSerialize[field] = JsonPrimitive(dh.serverId)
                        }
                    }
                }
                "ptoStatus" -> {
                    val ptoStatus = modelObject.ptoStatus
                    if (ptoStatus != null) {
                        // Booleans are written as 1 or 0, so an input of 2 reads back as true and
                        // is then written out as 1.
                        mapToSerialize[field] = JsonPrimitive(if (ptoStatus) 1 else 0)
                    }
                }
                "ignition" -> {
                    val ignition = modelObject.ignition
                    if (ignition != null) {
                        mapToSerialize[field] = JsonPrimitive(if (ignition) 1 else 0)
                    }
                }
                "seatBelt" -> {
                    val seatBelt = modelObject.seatBelt
                    if (seatBelt != null) {
                        mapToSerialize[field] = JsonPrimitive(if (seatBelt) 1 else 0)
                    }
                }
            }
        }

        return mapToSerialize
    }
}
