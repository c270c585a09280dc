/*
 * Deserializes only the payload bytes of an Event and returns an untyped Serializable for
 * EldMotionStateEventCaster to narrow.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.deserialize

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Maps ELD motion state event payload
 */
internal object EldMotionStateEventPayloadMapper : Function<Event, Serializable> {

    override fun apply(stateEvent: Event) = stateEvent.eventPayload.deserialize()
}
