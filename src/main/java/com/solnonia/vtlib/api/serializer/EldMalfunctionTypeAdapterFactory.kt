package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.getName
import com.solnonia.hos_rules.util.EventTypeStringConverter
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * Serializes and deserializes custom fields of the EldMalfunction class.
 */
internal class EldMalfunctionTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<EldMalfunction>(EldMalfunction::class.java) {

    private val customFields = listOf("assetId", "eventType")

    override fun getCustomFields(): List<String> = customFields

    override fun deserializeCustomFields(modelObject: EldMalfunction, map: Map<String, JsonElement>): EldMalfunction {
        // The builder starts from the parsed object, and the built copy is what callers receive.
        // Gson makes the parsed object without a constructor, so its restState is null; a copy
        // read from the server starts as NONE, as every model does.
        val builder = EldMalfunction.Builder(modelObject).restState(RestState.NONE)
        for ((key, value) in map) {
            when (key) {
                "assetId" -> assetDbHelper.getByServerId(value.asLong)?.let { builder.vehicleAssetId(it.id) }
                "eventType" -> {
                    // A string that fromString does not recognise fails with a
                    // NullPointerException instead of leaving the type unset.
                    modelObject.eventType = EventTypeStringConverter.fromString(value.asString)!!
                    builder.setEventType(modelObject.eventType)
                }
            }
        }

        return builder.build()
    }

    override fun getMapToSerialize(modelObject: EldMalfunction, customFields: List<String>): MutableMap<String, JsonElement> {
        val map = HashMap<String, JsonElement>()

        for (field in customFields) {
            when (field) {
                "assetId" -> {
                    // The model holds a local asset id, but the asset's serverId is sent. Any
                    // serverId is written, including zero. The key is left out when no asset is
                    // found.
                    val asset = assetDbHelper[modelObject.vehicleAssetId]
                    if (asset != null) map[field] = JsonPrimitive(asset.serverId)
                }
                "eventType" -> {
                    map[field] = JsonPrimitive(getName(modelObject.eventType))
                }
            }
        }

        return map
    }
}
