package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.room.dao.TerminalDao

/**
 * Equipment. Its DVIR form ids and home terminal id are the server's ids; an asset without
 * visibility sets has an empty list of them.
 */
class AssetTypeAdapterFactory(
    dvirFormDbHelper: DvirFormDbHelper,
    terminalDao: TerminalDao,
) : CustomizedTypeAdapterFactory<Asset>(Asset::class.java) {

    override fun getCustomFields() = listOf("visibilitySetIds")

    override fun deserializeCustomFields(modelObject: Asset, map: Map<String, JsonElement>): Asset {
        modelObject.visibilitySetIds = map["visibilitySetIds"]?.asJsonArray?.map { it.asLong }?.toLongArray() ?: LongArray(0)
        return modelObject
    }

    override fun getMapToSerialize(modelObject: Asset, customFields: List<String>): Map<String, JsonElement> =
        mapOf("visibilitySetIds" to JsonArray().apply { modelObject.visibilitySetIds.forEach { add(it) } })
}
