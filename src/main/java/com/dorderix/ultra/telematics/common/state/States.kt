package com.dorderix.ultra.telematics.common.state

import java.io.Serializable

// The device states the telematics service streams: each state is sent as its IActivityState, and
// the vehicle interface turns it into the IActivity of its ActivityType.

interface IActivityState : Serializable {
    val id: Int
}

interface IActivity {
    fun getType(): ActivityType
}

enum class ConnectionState(override val id: Int) : IActivityState {
    DISCONNECTED(0), CONNECTED(1);

    companion object {
        fun get(id: Int) = values().firstOrNull { it.id == id }
    }
}

enum class LinkState(override val id: Int) : IActivityState {
    UNLINKED(0), LINKED(1);

    companion object {
        fun get(id: Int) = values().firstOrNull { it.id == id }
    }
}

/** How the service reaches the device; NONE when it does not. */
enum class DeviceCommunicationMode(override val id: Int) : IActivityState {
    NONE(0), BLUETOOTH(1), WIFI(2);

    companion object {
        fun get(id: Int) = values().firstOrNull { it.id == id }
    }
}

/** The vehicle's attributes changed; the app reads them again. */
enum class VehicleEntityAttributeState(override val id: Int) : IActivityState {
    CHANGED(0);

    companion object {
        fun get(id: Int) = values().firstOrNull { it.id == id }
    }
}

enum class FirmwareUpdateState(override val id: Int) : IActivityState {
    STARTED(0), COMPLETED(1), FAILED(2);

    companion object {
        fun get(id: Int) = values().firstOrNull { it.id == id }
    }
}

/** The device's user list, as JSON. */
data class UserListState(val userList: String) : IActivityState {
    override val id: Int get() = 0
}

data class BooleanState(val state: Boolean) : Serializable

class ConnectionActivity(val state: ConnectionState) : IActivity {
    override fun getType() = ActivityType.CONNECTION
}

class LinkActivity(val state: LinkState) : IActivity {
    override fun getType() = ActivityType.LINK
}

class CommunicationModeActivity(val mode: DeviceCommunicationMode) : IActivity {
    override fun getType() = ActivityType.COMM_MODE
}

class VehicleEntityAttributeActivity(val state: VehicleEntityAttributeState) : IActivity {
    override fun getType() = ActivityType.VEH_ENTITY_ATTRIBUTE
}

class UserListActivity(val state: UserListState) : IActivity {
    override fun getType() = ActivityType.USER_LIST
}

class FirmwareActivity(val state: FirmwareUpdateState) : IActivity {
    override fun getType() = ActivityType.FIRMWARE_UPDATE
}
