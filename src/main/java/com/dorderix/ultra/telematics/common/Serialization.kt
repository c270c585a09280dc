package com.dorderix.ultra.telematics.common

import com.google.protobuf.ByteString
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

val String.Companion.EMPTY: String get() = ""

/** This object in Java serialization, the form request parameters and payloads travel in. */
fun Serializable.serialize(): ByteString =
    ByteString.newOutput().also { out -> ObjectOutputStream(out).use { it.writeObject(this) } }.toByteString()

/**
 * The object these bytes hold. Bytes that hold none, such as the empty reply of a failed call, give
 * the exception that tells why, so the caller's type check or cast decides what the failure means.
 */
fun ByteString.deserialize(): Serializable = try {
    ObjectInputStream(newInput()).use { it.readObject() as Serializable }
} catch (e: Exception) {
    e
}

/** newBuilder(prototype).build() of the telematics types: a copy of the prototype. */
class Builder<T : Serializable>(private val prototype: T) {
    @Suppress("UNCHECKED_CAST")
    fun build(): T = prototype.serialize().deserialize() as T
}

/** The requests of the telematics service; [index] is the number a Request carries. */
enum class RequestType {
    DEVICE_STATUS, DEVICE_COMMUNICATION_MODE, INITIALIZE_LINK, UPDATE_LINK, DRIVER_ASSOCIATE, DRIVER_DISASSOCIATE,
    VERSION_NUMBER, ACKNOWLEDGE_UNASSOCIATED_UNASSIGNED_EVENTS, ACKNOWLEDGE_ASSOCIATED_UNASSIGNED_EVENTS,
    CLOSE_WIFI_HOTSPOT, UPDATE_CONFIGURATION, CLEAR_DEVICE_DATA, RELAY_FIRMWARE_UPDATE, UPLOAD_USER_LIST,
    DOWNLOAD_FILE, LEGACY_UPLOAD_USER_LIST, LEGACY_DOWNLOAD_USER_LIST, VEHICLE_ENTITY_ATTRIBUTES,
    SET_VEHICLE_ENTITY_ATTRIBUTES, UNREGISTER, BLACK_BOX_EVENT_CREATION, TELEMATICS_DEVICE_SOFTWARE_VERSIONS,
    DEVICE_SCAN;

    val index: Int get() = ordinal
}

/** The telematics devices the service links to. */
enum class TelematicsDeviceType { AMGC, IVGB, RELAY }
