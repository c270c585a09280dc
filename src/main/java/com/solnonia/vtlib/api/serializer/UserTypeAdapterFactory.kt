package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.User

/**
 * A user of the account; only the shared model handling (server id, deletion) applies.
 */
class UserTypeAdapterFactory : CustomizedTypeAdapterFactory<User>(User::class.java) {

    override fun getCustomFields(): List<String> = emptyList()

    override fun getMapToSerialize(modelObject: User, customFields: List<String>): Map<String, JsonElement> = emptyMap()
}
