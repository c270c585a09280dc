/*
 * Narrows a deserialized payload to UnassignedIntermediateEvent, following
 * UnassignedIntermediateEventPayloadMapper.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Casts unassigned intermediate event payload to UnassignedIntermediateEvent
 */
internal object UnassignedIntermediateEventCaster : Function<Serializable, UnassignedIntermediateEvent> {

    /**
     * The cast is checked only at runtime, so a wrong payload type fails here with
     * ClassCastException.
     */
    override fun apply(payload: Serializable) = payload as UnassignedIntermediateEvent
}
