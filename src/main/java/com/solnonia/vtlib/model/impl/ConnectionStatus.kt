package com.solnonia.vtlib.model.impl

/**
 * State of the link to the vehicle-bus device, in the order a connection goes through them.
 */
enum class ConnectionStatus {
    DISCONNECTED,
    CONNECTING,
    DEVICE_FOUND,
    CONNECTED,
    GPS_ACQUIRED,
    DATA_RECEIVED;

    val isDisconnected: Boolean get() = this == DISCONNECTED

    val isConnecting: Boolean get() = this == CONNECTING || this == DEVICE_FOUND

    /** Linked to the device, whether or not readings have arrived yet. */
    val isConnected: Boolean get() = this == CONNECTED || this == GPS_ACQUIRED || this == DATA_RECEIVED
}
