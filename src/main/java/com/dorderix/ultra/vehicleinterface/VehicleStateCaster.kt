/*
 * Narrows a deserialized vehicle state payload to VehicleState, logging any failure before passing
 * it on.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.VehicleState

import io.reactivex.functions.Function

import java.io.Serializable

import timber.log.Timber

/**
 * Casts vehicle state event payload to VehicleState
 */
internal object VehicleStateCaster : Function<Serializable, VehicleState> {

    override fun apply(payload: Serializable) =
            try {
                payload as VehicleState
            } catch (e: Exception) {
                // The message matches VehicleStatePayloadMapper's, so both steps log under one
                // label.
                Timber.e(e, "getVehicleStateStream(): Exception: ")
                // Rethrowing keeps the failure in the stream; the log is only a side record.
                throw e
            }
}
