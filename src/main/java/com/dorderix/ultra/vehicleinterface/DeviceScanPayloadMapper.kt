/*
 * Turns raw device scan bytes into an untyped Serializable using the shared deserialize extension;
 * DiscoveredDeviceInfoCaster narrows the result.
 */
package com.dorderix.ultra.vehicleinterface

import com.google.protobuf.ByteString
import com.dorderix.ultra.telematics.common.deserialize

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * Maps device scan payload
 */
internal object DeviceScanPayloadMapper : Function<ByteString, Serializable> {

    override fun apply(payload: ByteString) = payload.deserialize()
}
