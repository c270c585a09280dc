/*
 * Converts a Dvir's form list and its three signature media between local objects and server JSON.
 * Forms travel as server ids, which are resolved to local DvirForm rows on read. Each signature
 * travels as an object with id and filename and is rebuilt into Media through its own helper. This
 * keeps driver, mechanic and reviewing-driver signatures in separate tables. The two private
 * helpers keep the signature JSON shape in one place for each direction.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirMechanicSignatureMediaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirReviewingDriverSignatureMediaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper
import com.solnonia.vtlib.provider.form_helper.MediaDbHelper
import com.solnonia.vtlib.util.DvirUtil

/**
 * Serializes and deserializes custom fields of the Dvir class.
 */
internal class DvirTypeAdapterFactory(
    dvirUtil: DvirUtil,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirSignatureMediaDbHelper: DvirSignatureMediaDbHelper,
    private val dvirMechanicSignatureMediaDbHelper: DvirMechanicSignatureMediaDbHelper,
    private val dvirReviewingDriverSignatureMediaDbHelper: DvirReviewingDriverSignatureMediaDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<Dvir>(Dvir::class.java) {

    private val customFields = listOf(
        "dvirFormIds",
        "signatureMediaId", "signature",
        "mechanicSignatureMediaId", "mechanicSignature",
        "reviewingDriverSignatureMediaId", "reviewingDriverSignature"
    )

    override fun getCustomFields(): List<String> = customFields

    override fun deserializeCustomFields(modelObject: Dvir, map: Map<String, JsonElement>): Dvir {
        for ((key, value) in map) {
            when (key) {
                // value is the list of dvirForms associated to the dvir
                "dvirFormIds" -> {
                    val dvirFormIdArray = value.asJsonArray
                    val dvirForms = mutableListOf<DvirForm>()
                    // Each id is resolved by server id, and ids with no local form are dropped.
                    // For example, [5, 9] with only form 5 stored locally leaves the Dvir with one
                    // form.
                    for (dvirFormIdJson in dvirFormIdArray) {
                        val dvirFormId: Long = dvirFormIdJson.asLong
                        val dvirForm = dvirFormDbHelper.getByServerId(dvirFormId)
                        if (dvirForm != null) dvirForms.add(dvirForm)
                    }
                    // The list is replaced rather than merged, so forms held before parsing are
                    // discarded.
                    modelObject.dvirForms = dvirForms
                }

                // value is the json object of signature
                "signature" -> {
                    // Each signature kind passes its own helper, which decides which table is
                    // searched for an existing row with that server id.
                    modelObject.signature = createSignatureMediaFromJsonObject(value.asJsonObject, dvirSignatureMediaDbHelper)
                }

                // value is the json object of signature
                "mechanicSignature" -> {
                    modelObject.mechanicSignature = createSignatureMediaFromJsonObject(value.asJsonObject, dvirMechanicSignatureMediaDbHelper)
                }

                // value is the json object of reviewingDriverSignature
                "reviewingDriverSignature" -> {
                    modelObject.reviewingDriverSignature = createSignatureMediaFromJsonObject(
                        value.asJsonObject,
                        dvirReviewingDriverSignatureMediaDbHelper
                    )
                }
            }
        }

        // The given instance is changed in place and returned, and keys not matched above leave it
        // untouched.
        return modelObject
    }

    /**
     * The object must have a numeric "id" and a string "filename"; if either member is missing,
     * the call fails with an exception.
     */
    private fun createSignatureMediaFromJsonObject(jsonObject: JsonObject, signatureMediaHelper: MediaDbHelper ): Media {
        val filename = jsonObject["filename"].asString
        val id = jsonObject["id"].asLong

      // The lambda maps a server id to an existing local media row through the chosen helper, so
      // the creator can reuse that row.
      return  parserUtils.createSignatureMediaWithoutRequestingFile(id, filename, ParserUtils.mediaCreator) {
            signatureMediaHelper.getByServerId(it)
        }
    }

    override fun getMapToSerialize(modelObject: Dvir, customFields: List<String>): MutableMap<String, JsonElement> {
        val mapToSerialize = HashMap<String, JsonElement>()

        for (field in customFields) {
            when (field) {

                // server ids of the dvirForms of the dvir
                "dvirFormIds" -> {
                    val dvirFormJsonArray = JsonArray()
                    for (dvirForm in modelObject.dvirForms) {
                        // Forms with serverId 0 or less have no server counterpart and are left
                        // out. A Dvir whose forms are all unsynced therefore sends an empty array.
                        if (dvirForm.serverId > 0) dvirFormJsonArray.add(dvirForm.serverId)
                    }

                    // This key is written even when the array is empty, unlike the signature keys,
                    // which are omitted when the signature is null.
                    mapToSerialize[field] = dvirFormJsonArray
                }

                // serialize the signature if available
                "signature" -> {
                    val signature = modelObject.signature
                    if (signature != null) mapToSerialize[field] = serializeSignature(signature)
                }

                // serialize the signature if available
                "mechanicSignature" -> {
                    val mechanicSignatureMedia = modelObject.mechanicSignature
                    if (mechanicSignatureMedia != null) {
                        mapToSerialize[field] = serializeSignature(mechanicSignatureMedia)
                    }
                }
                // serialize the signature if available
                "reviewingDriverSignature" -> {
                    val reviewingDriverSignature = modelObject.reviewingDriverSignature
                    if (reviewingDriverSignature != null) {
                        mapToSerialize[field] = serializeSignature(reviewingDriverSignature)
                    }
                }
            }
        }

        return mapToSerialize
    }

    /**
     * Writes the shape that createSignatureMediaFromJsonObject reads, with "name" and "filename"
     * both taken from the media name. The reader ignores "name".
     */
    private fun serializeSignature(signature: Media): JsonObject {
        val signatureJson = JsonObject()
        signatureJson.addProperty("id", signature.serverId)
        signatureJson.addProperty("name", signature.name)
        signatureJson.addProperty("filename", signature.name)
        return signatureJson
    }
}
