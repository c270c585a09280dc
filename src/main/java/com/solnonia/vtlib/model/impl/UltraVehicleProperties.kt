package com.solnonia.vtlib.model.impl

import com.dorderix.ultra.telematics.common.TelematicsDeviceType
import kotlinx.serialization.Serializable

/** The vehicle the telematics companion app is linked to, as it reports it in JSON. */
@Serializable
data class UltraVehicleProperties(val vehicleName: String, val telematicsDeviceType: TelematicsDeviceType)
