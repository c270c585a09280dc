package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.util.getName
import com.solnonia.hos_rules.util.EventTypeStringConverter
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverStatus

/**
 * A driver status report: the event type travels by name, as in driver history events.
 */
class DriverStatusTypeAdapterFactory : CustomizedTypeAdapterFactory<DriverStatus>(DriverStatus::class.java) {

    override fun getCustomFields(): List<String> = listOf("eventType")

    override fun getMapToSerialize(modelObject: DriverStatus, customFields: List<String>): Map<String, JsonElement> =
        mapOf("eventType" to JsonPrimitive(getName(modelObject.eventType)))

    // eventType is a val: it is set the way Gson sets the class's other (final) fields.
    override fun deserializeCustomFields(modelObject: DriverStatus, map: Map<String, JsonElement>): DriverStatus = modelObject.apply {
        map["eventType"]?.let { eventTypeField.set(this, EventTypeStringConverter.fromString(it.asString)) }
    }

    private companion object {
        val eventTypeField = DriverStatus::class.java.getDeclaredField("eventType").apply { isAccessible = true }
    }
}
