/*
 * Deserializes an Event's payload for VehicleStateCaster, logging any exception before rethrowing
 * it.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.deserialize

import io.reactivex.functions.Function

import java.io.Serializable

import timber.log.Timber

/**
 * Maps vehicle state event payload
 */
internal object VehicleStatePayloadMapper : Function<Event, Serializable> {

    override fun apply(event: Event) =
            try {
                event.eventPayload.deserialize()
            } catch (e: Exception) {
                // Same message as VehicleStateCaster, so a failure in either step reads alike.
                Timber.e(e, "getVehicleStateStream(): Exception: ")
                throw e
            }
}
