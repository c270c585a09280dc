package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.solnonia.hos.model.impl.UserPermission
import java.lang.reflect.Type

/**
 * A permission by its name; a name this app does not know reads as null and is dropped.
 */
class UserPermissionDeserializer : JsonDeserializer<UserPermission?> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): UserPermission? =
        UserPermission.values().firstOrNull { it.name == json.asString }
}
