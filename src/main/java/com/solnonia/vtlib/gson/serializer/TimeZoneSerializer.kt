/*
 * Writes the hos_rules time zone as its id and reads that id back through TimeZone.of, so a value
 * makes the same round trip in both directions.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import com.solnonia.hos_rules.time.TimeZone
/**
 * A time zone as its id, such as "America/Chicago".
 */
class TimeZoneSerializer : JsonSerializer<TimeZone>, JsonDeserializer<TimeZone> {
    override fun serialize(src: TimeZone, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src.id)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TimeZone = TimeZone.of(json.asString)
}
