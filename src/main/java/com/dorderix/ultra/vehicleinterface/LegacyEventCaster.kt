/*
 * Narrows a deserialized legacy payload to LegacyEvent.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.LegacyEvent

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Casts legacy event payload to LegacyEvent
 */
internal object LegacyEventCaster : Function<Serializable, LegacyEvent> {

    /**
     * Throws ClassCastException for any other payload type.
     */
    override fun apply(payload: Serializable) = payload as LegacyEvent
}
