/*
 * Swaps the area's local form row id for the form's server id when writing, and back again when
 * reading, through DvirFormDbHelper.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper

/**
 * An area of a DVIR form: its form travels as the form's server id.
 */
class DvirAreaTypeAdapterFactory(
    private val dvirFormDbHelper: DvirFormDbHelper
) : CustomizedTypeAdapterFactory<DvirArea>(DvirArea::class.java) {

    override fun getCustomFields() = listOf("dvirFormId")

    override fun deserializeCustomFields(modelObject: DvirArea, map: Map<String, JsonElement>): DvirArea {
        // An unknown server id leaves dvirFormId as it was.
        map["dvirFormId"]?.let { id -> dvirFormDbHelper.getByServerId(id.asLong)?.let { modelObject.dvirFormId = it.id } }
        return modelObject
    }

    /**
     * The key is sent only for a stored form with a positive server id; a serverId of 0 gives an
     * empty map.
     */
    override fun getMapToSerialize(modelObject: DvirArea, customFields: List<String>): Map<String, JsonElement> =
        dvirFormDbHelper.get(modelObject.dvirFormId)?.takeIf { it.serverId > 0 }
            ?.let { mapOf("dvirFormId" to JsonPrimitive(it.serverId)) } ?: emptyMap()
}
