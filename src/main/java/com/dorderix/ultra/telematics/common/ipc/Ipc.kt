package com.dorderix.ultra.telematics.common.ipc

import com.dorderix.ultra.telematics.common.Builder
import com.dorderix.ultra.telematics.common.TelematicsDeviceType
import java.io.Serializable
import kotlinx.serialization.Serializable as JsonSerializable

// Request parameters and replies of the telematics service.

/** What the app registers with the telematics service. */
@JsonSerializable
data class RegistrationInfo(val applicationId: String)

enum class DeviceIdType { BLUETOOTH_MAC }

/** The device to link: its id, the id's kind, its type, the vehicle's properties (JSON) and its PIN. */
data class SelectedDeviceInfo(
    val deviceId: String,
    val deviceIdType: DeviceIdType,
    val deviceType: TelematicsDeviceType,
    val vehicleProperties: String,
    val pin: String
) : Serializable

/** A device found by a scan. */
data class DiscoveredDeviceInfo(val deviceId: String, val deviceIdType: DeviceIdType, val deviceType: TelematicsDeviceType) :
    Serializable {
    companion object {
        fun newBuilder(prototype: DiscoveredDeviceInfo) = Builder(prototype)
    }
}

data class InitializeLinkRequest(val deviceInfo: SelectedDeviceInfo, val autoAssociateDriver: Boolean, val authenticationInfo: String) :
    Serializable

data class UpdateLinkRequest(val keepLink: Boolean) : Serializable

data class FirmwareUploadRequest(val firmwareName: String, val firmwareVersion: String, val firmwareUrl: String, val firmwareChecksum: String) :
    Serializable

data class UserlistUploadRequest(val userListFile: String) : Serializable

data class FileDownloadRequest(val source: String, val destination: String) : Serializable

enum class UnassignedEventStatus { ACCEPTED }

data class AcknowledgedUnassignedEvent(val eventNumber: Int, val status: UnassignedEventStatus) : Serializable

data class AcknowledgedUnassignedEventList(val events: List<AcknowledgedUnassignedEvent>) : Serializable

/** The outcome of linking; [result] is the number the vehicle interface returns. */
enum class AuthenticationResponse(val result: Int) {
    DRIVER_AUTH_RESULT_SUCCESS(0),
    DRIVER_AUTH_RESULT_UNKNOWN_ERROR(1)
}

data class SimpleResponse(val responseCode: ResponseCode) : Serializable {
    enum class ResponseCode { SUCCESS, FAILURE }
}

data class SimpleStringResponse(val responseInfo: String) : Serializable
