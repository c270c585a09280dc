package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.AccountDetails

/**
 * The company account; only the shared model handling (server id, deletion) applies.
 */
class AccountDetailsTypeAdapterFactory : CustomizedTypeAdapterFactory<AccountDetails>(AccountDetails::class.java) {

    override fun getCustomFields(): List<String> = emptyList()

    override fun getMapToSerialize(modelObject: AccountDetails, customFields: List<String>): Map<String, JsonElement> = emptyMap()
}
