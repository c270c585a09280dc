/*
 * Writes a Joda zone as its id string and reads that id back through DateTimeZone.forID, so both
 * directions use the same id.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.DateTimeZone
/**
 * A Joda time zone as its id, such as "America/Chicago".
 */
class DateTimeZoneSerializer : JsonSerializer<DateTimeZone>, JsonDeserializer<DateTimeZone> {
    override fun serialize(src: DateTimeZone, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src.id)

    /**
     * Joda's forID throws IllegalArgumentException for an id it does not know, and that exception
     * ends the parse.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTimeZone = DateTimeZone.forID(json.asString)
}
