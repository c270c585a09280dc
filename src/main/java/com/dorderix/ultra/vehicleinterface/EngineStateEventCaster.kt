/*
 * Narrows a deserialized engine state payload to EngineStateEvent.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.EngineStateEvent

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Casts engine state event payload to EngineStateEvent
 */
internal object EngineStateEventCaster : Function<Serializable, EngineStateEvent> {

    /**
     * A payload of another type throws ClassCastException rather than returning null.
     */
    override fun apply(payload: Serializable) = payload as EngineStateEvent
}
