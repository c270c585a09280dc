/*
 * Writes a date with an explicit pattern and reads it back through the LocalDate string
 * constructor.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import com.solnonia.hos_rules.time.LocalDate
/**
 * A date as ISO text, such as "2024-05-01".
 */
class LocalDateSerializer : JsonSerializer<LocalDate>, JsonDeserializer<LocalDate> {
    /**
     * The fixed pattern pins the output to a four-digit year and two-digit month and day, whatever
     * LocalDate's own toString gives.
     */
    override fun serialize(src: LocalDate, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src.toString("yyyy-MM-dd"))

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalDate = LocalDate(json.asString)
}
