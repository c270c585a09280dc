/*
 * Registers CarrierInformation with the shared customized type adapter factory. It adds no fields
 * of its own in either direction.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.CarrierInformation

/**
 * A carrier of the account; only the shared handling applies.
 */
class CarrierInformationTypeAdapterFactory : CustomizedTypeAdapterFactory<CarrierInformation>(CarrierInformation::class.java) {

    /**
     * No JSON keys are handled here, and nothing extra is written.
     */
    override fun getCustomFields(): List<String> = emptyList()

    override fun getMapToSerialize(modelObject: CarrierInformation, customFields: List<String>): Map<String, JsonElement> = emptyMap()
}
