/*
 * Writes a time of day in a fixed 24-hour pattern with milliseconds, and reads it back through
 * LocalTime.parse.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import com.solnonia.hos_rules.time.LocalTime
/**
 * A time of day as ISO text, such as "06:30:00.000".
 */
class LocalTimeSerializer : JsonSerializer<LocalTime>, JsonDeserializer<LocalTime> {
    /**
     * HH is the 24-hour field, so half past six in the evening is written as "18:30:00.000".
     */
    override fun serialize(src: LocalTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src.toString("HH:mm:ss.SSS"))

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalTime = LocalTime.parse(json.asString)
}
