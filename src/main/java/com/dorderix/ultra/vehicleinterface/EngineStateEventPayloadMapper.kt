/*
 * Deserializes an Event's payload into a Serializable, which EngineStateEventCaster then narrows
 * to EngineStateEvent.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.deserialize

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Maps engine state event payload
 */
internal object EngineStateEventPayloadMapper : Function<Event, Serializable> {

    override fun apply(event: Event) = event.eventPayload.deserialize()
}
