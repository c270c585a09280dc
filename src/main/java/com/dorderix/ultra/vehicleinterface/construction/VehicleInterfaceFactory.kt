package com.dorderix.ultra.vehicleinterface.construction

import com.dorderix.ultra.vehicleinterface.TelematicsServiceGrpc
import com.dorderix.ultra.vehicleinterface.VehicleInterface
import com.dorderix.ultra.vehicleinterface.vehicledataservice.VehicleDataServiceClient
import grpc.health.v1.HealthGrpc
import io.grpc.ManagedChannelBuilder

/**
 * Makes the app's one [VehicleInterface], on a plaintext gRPC channel to the telematics service at
 * [target]. The channel connects on the first call.
 */
object VehicleInterfaceFactory {

    /** The setting telematics.service.target (host:port); by default the service's port on this device. */
    val target: String get() = System.getProperty("telematics.service.target", "localhost:50051")

    private val vehicleInterface by lazy { create() }

    fun getInstance(): VehicleInterface = vehicleInterface

    /** A vehicle interface on its own channel to the [target] the setting names now. */
    fun create(): VehicleInterface {
        val channel = ManagedChannelBuilder.forTarget(target).usePlaintext().build()
        return VehicleInterface(
            VehicleDataServiceClient(
                TelematicsServiceGrpc.newBlockingStub(channel),
                TelematicsServiceGrpc.newStub(channel),
                HealthGrpc.newBlockingStub(channel)
            )
        )
    }
}
