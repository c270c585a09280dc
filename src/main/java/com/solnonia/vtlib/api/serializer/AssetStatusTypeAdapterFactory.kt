/*
 * Customizes Gson for AssetStatus by swapping the local vehicle asset id for the asset's server id
 * under "assetId", in both directions. The local asset store does the lookup.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * A vehicle's last known status: the vehicle travels as the asset's server id ("assetId").
 */
class AssetStatusTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<AssetStatus>(AssetStatus::class.java) {

    override fun getCustomFields() = listOf("assetId")

    override fun deserializeCustomFields(modelObject: AssetStatus, map: Map<String, JsonElement>): AssetStatus {
        // A server id with no stored asset leaves vehicleAssetId unchanged. For example, if server
        // id 42 is stored as local row 7, it is set to 7.
        map["assetId"]?.let { id -> assetDbHelper.getByServerId(id.asLong)?.let { modelObject.vehicleAssetId = it.id } }
        return modelObject
    }

    /**
     * When the local asset row is not found, no "assetId" key is written.
     */
    override fun getMapToSerialize(modelObject: AssetStatus, customFields: List<String>): Map<String, JsonElement> =
        assetDbHelper.get(modelObject.vehicleAssetId)?.let { mapOf("assetId" to JsonPrimitive(it.serverId)) } ?: emptyMap()
}
