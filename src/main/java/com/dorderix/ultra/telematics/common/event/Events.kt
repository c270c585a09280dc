package com.dorderix.ultra.telematics.common.event

import com.dorderix.ultra.telematics.common.Builder
import java.io.Serializable

// What the telematics service reports of the vehicle. Distances are in miles, engine hours in
// hours and times (gpsDatetime) in epoch milliseconds; a reading the device lacks is null.

/** The vehicle events; [type] is the number an Event carries. */
enum class EventType {
    VEHICLE_STATE, ELD_MOTION_STATE_EVENT, ENGINE_STATE_EVENT, VEHICLE_INFO_EVENT, ELD_DM_EVENT,
    UNASSIGNED_ELD_MOTION_STATE_EVENT_LIST, UNASSIGNED_INTERMEDIATE_EVENT, LEGACY;

    val type: Int get() = ordinal
}

enum class EngineState { UNKNOWN, OFF, RUNNING }

/** Whether the vehicle moves as ELD driving. */
enum class HosState { DRIVING, STOPPED, UNKNOWN }

data class VehicleState(
    val gpsDatetime: Long,
    val totalVehicleDistance: Double? = null,
    val totalEngineHours: Double? = null,
    val currentEngineState: EngineState? = null,
    val vehicleSpeed: Double? = null,
    val currentHosState: HosState? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val gpsNumberOfSatellites: Int? = null,
    val gpsHeading: Double? = null
) : Serializable {
    companion object {
        fun newBuilder(prototype: VehicleState) = Builder(prototype)
    }
}

/** A change of the vehicle's ELD motion state. */
data class EldMotionStateEvent(
    val gpsDatetime: Long,
    val currentHosState: HosState? = null,
    /** The speed (mph) above which the device counts the vehicle as driving. */
    val triggerThresholdSpeed: Double? = null,
    val totalVehicleDistance: Double? = null,
    val totalEngineHours: Double? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val gpsNumberOfSatellites: Int? = null,
    val gpsHeading: Double? = null
) : Serializable {
    companion object {
        fun newBuilder(prototype: EldMotionStateEvent) = Builder(prototype)
    }
}

/** A change of the engine's state (power on, off). */
data class EngineStateEvent(
    val gpsDatetime: Long,
    val engineState: EngineState? = null,
    val totalVehicleDistance: Double? = null,
    val totalEngineHours: Double? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val gpsNumberOfSatellites: Int? = null,
    val gpsHeading: Double? = null
) : Serializable {
    companion object {
        fun newBuilder(prototype: EngineStateEvent) = Builder(prototype)
    }
}

data class VehicleInfoEvent(val vin: String) : Serializable {
    companion object {
        fun newBuilder(prototype: VehicleInfoEvent) = Builder(prototype)
    }
}

/** A diagnostic or malfunction the device raised ([isActive]) or cleared. */
data class DiagnosticMalfunctionEvent(
    val gpsDatetime: Long,
    val dmCode: DmCode,
    val isActive: Boolean,
    val totalVehicleDistance: Double? = null,
    val totalEngineHours: Double? = null
) : Serializable {
    enum class DmCode { POWER_DATA, ENGINE_SYNC, DATA_RECORDING_COMPLIANCE, OTHER }

    companion object {
        fun newBuilder(prototype: DiagnosticMalfunctionEvent) = Builder(prototype)
    }
}

/** Motion recorded while no driver was associated; [eventNumber] identifies it for acknowledgement. */
data class UnassignedEldMotionStateEvent(
    val eventNumber: Int,
    val eldMotionStateEvent: EldMotionStateEvent,
    val uvaInfo: UvaInfo
) : Serializable {
    data class UvaInfo(val driverAssociated: Boolean) : Serializable
}

data class UnassignedEldMotionStateEventList(val eventList: List<UnassignedEldMotionStateEvent>) : Serializable {
    companion object {
        fun newBuilder(prototype: UnassignedEldMotionStateEventList) = Builder(prototype)
    }
}

/** An hourly position and reading recorded while no driver was associated. */
data class UnassignedIntermediateEvent(
    val gpsDatetime: Long,
    val totalEngineHours: Double? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val totalVehicleDistance: Double? = null
) : Serializable {
    companion object {
        fun newBuilder(prototype: UnassignedIntermediateEvent) = Builder(prototype)
    }
}

/** An event of an older device, as the text it sent. */
data class LegacyEvent(val data: String) : Serializable {
    companion object {
        fun newBuilder(prototype: LegacyEvent) = Builder(prototype)
    }
}
