/*
 * Narrows a deserialized vehicle info payload to VehicleInfoEvent.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.VehicleInfoEvent

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Casts vehicle info event payload to VehicleInfoEvent
 */
internal object VehicleInfoEventCaster : Function<Serializable, VehicleInfoEvent> {

    /**
     * Any other payload type throws ClassCastException.
     */
    override fun apply(payload: Serializable) = payload as VehicleInfoEvent
}
