/*
 * Deserializes the payload of an Event to a Serializable, ready for LegacyEventCaster.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.deserialize

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Maps legacy event payload
 */
internal object LegacyEventPayloadMapper : Function<Event, Serializable> {

    override fun apply(event: Event) = event.eventPayload.deserialize()
}
