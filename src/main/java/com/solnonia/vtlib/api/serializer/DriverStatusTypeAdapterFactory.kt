package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverStatus

/**
 * A driver status report; only the shared handling applies.
 */
class DriverStatusTypeAdapterFactory : CustomizedTypeAdapterFactory<DriverStatus>(DriverStatus::class.java) {

    override fun getCustomFields(): List<String> = emptyList()

    override fun getMapToSerialize(modelObject: DriverStatus, customFields: List<String>): Map<String, JsonElement> = emptyMap()
}
