/*
 * Writes a geometry as well-known text with JTS and reads it back with the JTS parser.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.io.WKTReader
import com.vividsolutions.jts.io.WKTWriter
/**
 * A geometry (job-site fence) as well-known text, such as "POLYGON ((…))".
 */
class GeometrySerializer : JsonSerializer<Geometry>, JsonDeserializer<Geometry> {
    /**
     * Each call builds its own writer, so nothing is shared between calls.
     */
    override fun serialize(src: Geometry, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(WKTWriter().write(src))

    /**
     * Text that is not valid well-known text makes WKTReader throw ParseException, which Kotlin
     * lets pass out of deserialize.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Geometry = WKTReader().read(json.asString)
}
