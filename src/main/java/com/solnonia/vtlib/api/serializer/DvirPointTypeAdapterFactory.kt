/*
 * Maps a DvirPoint's area reference, repair status and media list between local objects and server
 * JSON. Reading turns server ids into local ids through the area and media helpers, then passes
 * the map on to the superclass. Writing turns local ids back into server ids. Both directions
 * depend on the helpers' tables already holding the matching rows.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper

/**
 * Serializes and deserializes custom fields of the DvirPoint class.
 */
internal class DvirPointTypeAdapterFactory(
    private val dvirAreaDbHelper: DvirAreaDbHelper,
    private val dvirPointMediaDbHelper: DvirPointMediaDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DvirPoint>(DvirPoint::class.java) {

    /**
     * These are the keys this factory handles itself, and each one has a branch in both overrides
     * below.
     */
    private val customFields = listOf("dvirAreaId", "repaired", "media")

    override fun getCustomFields(): List<String> = customFields

    override fun deserializeCustomFields(modelObject: DvirPoint, map: Map<String, JsonElement>): DvirPoint {
        for ((key, value) in map) {
            // A server area id with no matching local area leaves dvirAreaId at its previous
            // value. For "repaired", true becomes REPAIRS_MADE and false becomes
            // REPAIRS_NOT_NEEDED.
            when (key) {
                "dvirAreaId" -> dvirAreaDbHelper.getByServerId(value.asLong)?.let { modelObject.dvirAreaId = it.id }
                "repaired" -> modelObject.repairedStatus =
                    if (value.asBoolean) DvirPoint.RepairedStatus.REPAIRS_MADE else DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED
                "media" -> {
                    val mediaList = mutableListOf<Media>()
                    // This reads the same element as value. Each entry must be an object with a
                    // numeric "id" and a string "filename", or the accessors throw.
                    val jsonMediaArray = map["media"]?.asJsonArray ?: JsonArray()

                    val mediaLength = jsonMediaArray.size()

                    if (mediaLength > 0) {
                        for (i in 0 until mediaLength) {
                            val object1 = jsonMediaArray[i].asJsonObject
                            val objectId = object1["id"].asLong
                            val filename = object1["filename"].asString

                            mediaList.add(
                                parserUtils.createMediaWithoutRequestingFile(
                                    objectId,
                                    filename,
                                    ParserUtils.mediaCreator
                                ) { dvirPointMediaDbHelper.getByServerId(it) }
                            )
                        }
                    }
                    // The whole list is replaced, so an empty array clears any media the point
                    // held.
                    modelObject.media = mediaList
                }
            }
        }
        // The superclass receives the same map after the custom keys are applied; its return value
        // is ignored.
        super.deserializeCustomFields(modelObject, map)
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DvirPoint, customFields: List<String>): MutableMap<String, JsonElement> {
        val mapToSerialize = HashMap<String, JsonElement>()

        for (field in customFields) {
            when (field) {
                "dvirAreaId" -> {
                    val dvirArea = dvirAreaDbHelper[modelObject.dvirAreaId]
                    // If the area is missing locally, or has serverId 0 or less, the key is left
                    // out instead of sending a local id.
                    if (dvirArea != null && dvirArea.serverId > 0)
                        mapToSerialize[field] = JsonPrimitive(dvirArea.serverId)
                }
                "repaired" -> if (modelObject.repairedStatus != null) {
                    // Only REPAIRS_MADE becomes true, and every other status becomes false, which
                    // reads back as REPAIRS_NOT_NEEDED. A null status omits the key.
                    val repaired : Boolean =
                        (modelObject.repairedStatus == DvirPoint.RepairedStatus.REPAIRS_MADE)
                    mapToSerialize[field] = JsonPrimitive(repaired)
                }
                "media" -> {
                    val mediaJsonArray = JsonArray()

                    for (media in modelObject.media) {
                        val jsonMedia = JsonObject()
                        jsonMedia.addProperty("id", media.serverId)
                        jsonMedia.addProperty("name", media.name)
                        // Both "name" and "filename" carry media.name; the reader above uses only
                        // "id" and "filename".
                        jsonMedia.addProperty("filename", media.name)
                        mediaJsonArray.add(jsonMedia)
                    }

                    // This key is always written, so a point with no media sends an empty array.
                    mapToSerialize[field] = mediaJsonArray
                }
            }
        }

        return mapToSerialize
    }
}
