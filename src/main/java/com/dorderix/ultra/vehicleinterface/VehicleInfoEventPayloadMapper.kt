/*
 * Deserializes an Event's payload into a Serializable for VehicleInfoEventCaster to narrow to
 * VehicleInfoEvent.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.deserialize

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Maps vehicle info event payload
 */
internal object VehicleInfoEventPayloadMapper : Function<Event, Serializable> {

    override fun apply(event: Event) = event.eventPayload.deserialize()
}
