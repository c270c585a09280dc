/*
 * Narrows a deserialized ELD motion state payload to EldMotionStateEvent, after
 * EldMotionStateEventPayloadMapper has produced it.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Casts [EldMotionStateEvent] event payload to [EldMotionStateEvent]
 */
internal object EldMotionStateEventCaster : Function<Serializable, EldMotionStateEvent> {

    /**
     * A mismatched payload throws ClassCastException.
     */
    override fun apply(payload: Serializable) = payload as EldMotionStateEvent
}
