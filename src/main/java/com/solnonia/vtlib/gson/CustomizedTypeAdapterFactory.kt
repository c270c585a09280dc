package com.solnonia.vtlib.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState

/**
 * Converts one model class with Gson's own adapter, except for the custom fields a subclass names:
 * those are taken out of the JSON and handed to deserializeCustomFields, and written from
 * getMapToSerialize (for example local row ids that the server knows by their server ids).
 * A server object that carries a "deletedAt" time is read as a model in the DELETING state.
 */
abstract class CustomizedTypeAdapterFactory<C : Any>(private val customizedClass: Class<C>) : TypeAdapterFactory {

    abstract fun getCustomFields(): List<String>

    abstract fun getMapToSerialize(modelObject: C, customFields: List<String>): Map<String, JsonElement>

    open fun deserializeCustomFields(modelObject: C, map: Map<String, JsonElement>): C = modelObject

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? =
        if (type.rawType == customizedClass) customizedTypeAdapter(gson, type as TypeToken<C>) as TypeAdapter<T> else null

    private fun customizedTypeAdapter(gson: Gson, type: TypeToken<C>): TypeAdapter<C> {
        val delegate = gson.getDelegateAdapter(this, type)
        val elementAdapter = gson.getAdapter(JsonElement::class.java)
        return object : TypeAdapter<C>() {
            override fun write(out: JsonWriter, value: C?) {
                if (value == null) {
                    out.nullValue()
                    return
                }
                val tree = delegate.toJsonTree(value).asJsonObject
                getCustomFields().forEach { tree.remove(it) }
                getMapToSerialize(value, getCustomFields()).forEach { (key, element) -> tree.add(key, element) }
                elementAdapter.write(out, tree)
            }

            override fun read(reader: JsonReader): C? {
                val tree = elementAdapter.read(reader)
                if (tree == null || tree.isJsonNull) return null
                val json = tree.asJsonObject
                val custom = getCustomFields().mapNotNull { key -> json.remove(key)?.let { key to it } }
                    .filter { !it.second.isJsonNull }.toMap()
                val model = deserializeCustomFields(delegate.fromJsonTree(json), custom)
                if (model is IModel && json.isDeleted()) model.restState = RestState.DELETING
                return model
            }
        }
    }

    private fun JsonObject.isDeleted() = get("deletedAt")?.isJsonNull == false
}
