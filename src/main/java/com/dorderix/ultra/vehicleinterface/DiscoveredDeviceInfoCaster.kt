/*
 * Narrows the Serializable produced by DeviceScanPayloadMapper to DiscoveredDeviceInfo.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.ipc.DiscoveredDeviceInfo

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Casts device scan payload to DiscoveredDeviceInfo
 */
internal object DiscoveredDeviceInfoCaster : Function<Serializable, DiscoveredDeviceInfo> {

    /**
     * Any other payload type throws ClassCastException, failing the stream.
     */
    override fun apply(payload: Serializable) = payload as DiscoveredDeviceInfo
}
