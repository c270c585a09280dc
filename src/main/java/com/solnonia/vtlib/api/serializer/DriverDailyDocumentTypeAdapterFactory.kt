/*
 * Gives Gson its own adapter for DriverDailyDocumentWithMedia. On write, Gson's adapter for
 * DriverDailyDocument produces a JSON tree, local ids are swapped for server ids, and a media
 * array is added. On read, the server ids are mapped back to local rows and media entries are
 * built without fetching files. Ids resolve only when the daily, asset and media stores hold the
 * related rows.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao
import kotlinx.coroutines.runBlocking

/**
 * A driver document with its media as one JSON object: the document's fields, its daily and
 * vehicle as server ids ("driverDailyId", "assetId"), and "media" as {id, filename} of the
 * server's media.
 */
class DriverDailyDocumentTypeAdapterFactory(
    private val driverDailyDbHelper: DriverDailyDbHelper,
    private val driverDailyDocumentMediaDao: DriverDailyDocumentMediaDao,
    private val assetDbHelper: AssetDbHelper,
    private val parserUtils: ParserUtils,
) : TypeAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null lets Gson use its other factories for every other type.
        if (type.rawType != DriverDailyDocumentWithMedia::class.java) return null
        // Taken from the same Gson, so the document's remaining fields use whatever adapters that
        // instance has.
        val documentAdapter = gson.getAdapter(DriverDailyDocument::class.java)
        val elementAdapter = gson.getAdapter(JsonElement::class.java)
        return object : TypeAdapter<DriverDailyDocumentWithMedia>() {
            override fun write(out: JsonWriter, value: DriverDailyDocumentWithMedia) {
                val document = value.driverDailyDocument
                // Working on a tree lets keys be removed and added before anything is written.
                val json = documentAdapter.toJsonTree(document).asJsonObject
                // The local asset id is not sent; "assetId" with the server id replaces it below.
                json.remove("vehicleAssetId")
                // A daily with no stored row is sent as 0.
                json.add("driverDailyId", JsonPrimitive(driverDailyDbHelper.get(document.driverDailyId)?.serverId ?: 0L))
                // "assetId" is left out when the document has no vehicle or its asset row is
                // missing.
                document.vehicleAssetId?.let { assetDbHelper.get(it) }?.let { json.add("assetId", JsonPrimitive(it.serverId)) }
                json.add("media", JsonArray().apply {
                    // Every media item is listed, including those with server id 0, for example as
                    // {"id": 0, "filename": name}.
                    value.media.forEach { add(JsonObject().apply { addProperty("id", it.serverId); addProperty("filename", it.name) }) }
                })
                elementAdapter.write(out, json)
            }

            override fun read(reader: JsonReader): DriverDailyDocumentWithMedia {
                val json = elementAdapter.read(reader).asJsonObject
                // The custom keys are removed before the document adapter reads the tree, so they
                // never reach DriverDailyDocument's own fields. A missing "media" gives an empty
                // list.
                val media = json.remove("media")?.asJsonArray ?: JsonArray()
                val dailyServerId = json.remove("driverDailyId")?.asLong ?: 0L
                // A JSON null "assetId" is treated the same as a missing one.
                val assetServerId = json.remove("assetId")?.takeIf { !it.isJsonNull }?.asLong
                val document = documentAdapter.fromJsonTree(json)
                // A server id of 0, or one with no local daily, gives local id 0.
                document.driverDailyId = driverDailyDbHelper.getByServerId(dailyServerId)?.id ?: 0L
                // A vehicle not found locally gives null.
                document.vehicleAssetId = assetServerId?.let { assetDbHelper.getByServerId(it)?.id }
                val mediaList = media.map {
                    val item = it.asJsonObject
                    // Each entry must have "id" and "filename", or this line throws. The existing
                    // media row is looked up with runBlocking because TypeAdapter.read is not a
                    // suspend function, so the converter's thread is blocked for each lookup.
                    parserUtils.createMediaWithoutRequestingFile(item["id"].asLong, item["filename"].asString, ParserUtils.documentMediaCreator) { serverId ->
                        runBlocking { driverDailyDocumentMediaDao.getByServerIds(listOf(serverId)).firstOrNull() }
                    }
                }
                return DriverDailyDocumentWithMedia(document, mediaList)
            }
        } as TypeAdapter<T>
    }
}
