package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.deserialize

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Maps unassigned ELD motion state event list payload
 */
internal object UnassignedEldMotionStateEventListPayloadMapper : Function<Event, Serializable> {

    override fun apply(stateEvent: Event) = stateEvent.eventPayload.deserialize()
}
