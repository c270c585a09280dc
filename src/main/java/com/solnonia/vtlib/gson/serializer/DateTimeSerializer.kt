/*
 * Writes and reads an instant as UTC text for Gson. The written text comes from format, and the
 * read text goes to the hos_rules DateTime string constructor.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hos_rules.time.DateTime
import java.lang.reflect.Type
import org.joda.time.DateTimeZone

/**
 * An instant as ISO 8601 text in UTC, such as "2024-05-01T13:45:00.000Z".
 */
class DateTimeSerializer : JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
    override fun serialize(src: DateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(format(src))

    /**
     * Any offset in the incoming text is handled by that constructor, not here.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTime =
        DateTime(json.asString)

    companion object {
        // Only the millis are carried over, so the source value's zone is dropped, and one instant
        // gives the same text whatever zone it was built in.
        fun format(dateTime: DateTime): String = org.joda.time.DateTime(dateTime.millis, DateTimeZone.UTC).toString()
    }
}
