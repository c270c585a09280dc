package com.dorderix.ultra.vehicleinterface.vehicledataservice

/** The telematics service's health, numbered as grpc.health.v1's ServingStatus. */
enum class ServerStatus(val id: Int) {
    UNKNOWN(0), SERVING(1), NOT_SERVING(2);

    companion object {
        fun get(id: Int) = values().firstOrNull { it.id == id }
    }
}
