/*
 * Narrows an already deserialized diagnostic malfunction payload to its concrete event type.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Casts diagnostic malfunction event payload to DiagnosticMalfunctionEvent
 */
internal object DiagnosticMalfunctionEventCaster : Function<Serializable, DiagnosticMalfunctionEvent> {

    /**
     * A payload of any other type throws ClassCastException here, which ends an Rx stream with an
     * error.
     */
    override fun apply(payload: Serializable) = payload as DiagnosticMalfunctionEvent
}
