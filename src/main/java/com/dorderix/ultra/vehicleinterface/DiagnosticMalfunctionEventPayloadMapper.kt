/*
 * Deserializes an event's payload into an untyped Serializable, which
 * DiagnosticMalfunctionEventCaster then narrows.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.deserialize

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Maps diagnostic malfunction event payload
 */
internal object DiagnosticMalfunctionEventPayloadMapper : Function<Event, Serializable> {

    /**
     * Only eventPayload is read from the event.
     */
    override fun apply(event: Event) = event.eventPayload.deserialize()
}
