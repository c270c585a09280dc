/*
 * Maps three DvirForm properties to and from JSON. Equipment and template ids are swapped between
 * local row ids and server ids through the asset and form helpers. The template is looked up as a
 * DvirForm row. Media entries are rebuilt by ParserUtils from each item's id and filename, and are
 * written back in that same shape.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * A DVIR form: its equipment travels as the asset's server id, its template as the template's
 * server id, and its media as {id, filename} of the server's media.
 */
class DvirFormTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirFormMediaDbHelper: DvirFormMediaDbHelper,
    private val parserUtils: ParserUtils,
) : CustomizedTypeAdapterFactory<DvirForm>(DvirForm::class.java) {

    override fun getCustomFields() = listOf("equipmentId", "templateId", "media")

    override fun deserializeCustomFields(modelObject: DvirForm, map: Map<String, JsonElement>): DvirForm {
        // An unknown asset server id sets equipmentId to null.
        map["equipmentId"]?.let { modelObject.equipmentId = assetDbHelper.getByServerId(it.asLong)?.id }
        // An unknown template server id sets templateId to 0, not null.
        map["templateId"]?.let { modelObject.templateId = dvirFormDbHelper.getByServerId(it.asLong)?.id ?: 0L }
        map["media"]?.let { media ->
            modelObject.media = media.asJsonArray.map {
                val item = it.asJsonObject
                // The lambda gives ParserUtils the stored media row for a server id, if one
                // exists.
                parserUtils.createMediaWithoutRequestingFile(item["id"].asLong, item["filename"].asString, ParserUtils.mediaCreator) { serverId ->
                    dvirFormMediaDbHelper.getByServerId(serverId)
                }
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DvirForm, customFields: List<String>): Map<String, JsonElement> {
        val map = HashMap<String, JsonElement>()
        modelObject.equipmentId?.let { assetDbHelper.get(it) }?.let { map["equipmentId"] = JsonPrimitive(it.serverId) }
        // No stored row for templateId leaves the key out.
        dvirFormDbHelper.get(modelObject.templateId)?.let { map["templateId"] = JsonPrimitive(it.serverId) }
        map["media"] = JsonArray().apply {
            modelObject.media.forEach { add(JsonObject().apply { addProperty("id", it.serverId); addProperty("filename", it.name) }) }
        }
        return map
    }
}
