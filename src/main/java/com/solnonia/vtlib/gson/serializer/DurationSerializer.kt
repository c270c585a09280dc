/*
 * Writes a duration as a JSON number of milliseconds and accepts either that number or text when
 * reading, so stored values in both forms can be read.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import com.solnonia.hos_rules.time.Duration
/**
 * A duration as whole milliseconds; text in the ISO form ("PT30M") is read too.
 */
class DurationSerializer : JsonSerializer<Duration>, JsonDeserializer<Duration> {
    override fun serialize(src: Duration, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src.millis)

    /**
     * A number is read as millis, so 1800000 becomes thirty minutes, and any other primitive goes
     * to the Duration string constructor.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Duration = json.asJsonPrimitive.let { if (it.isNumber) Duration(it.asLong) else Duration(it.asString) }
}
