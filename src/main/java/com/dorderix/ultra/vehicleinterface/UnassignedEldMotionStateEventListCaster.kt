/*
 * Narrows a deserialized payload to UnassignedEldMotionStateEventList, so the whole list arrives
 * as one object rather than item by item.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEventList

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Casts [UnassignedEldMotionStateEventList] event payload to [UnassignedEldMotionStateEventList]
 */
internal object UnassignedEldMotionStateEventListCaster : Function<Serializable, UnassignedEldMotionStateEventList> {

    /**
     * A mismatched payload throws ClassCastException.
     */
    override fun apply(payload: Serializable) = payload as UnassignedEldMotionStateEventList
}
