package com.dorderix.ultra.telematics.common.state

/**
 * Creates [IActivity] instances from an [ActivityType] and a state id
 */
class ActivityFactory {

    companion object {

        /**
         * Returns IActivity instance for given [type] with specified state [id]
         * If not found, it returns null
         */
        fun getActivity(type: ActivityType?, id: Int, payload: String = ""): IActivity? {
            if (type == null) {
                return null
            }
            return when (type) {
                ActivityType.CONNECTION -> ConnectionState.get(id)?.let { ConnectionActivity(it) }
                ActivityType.LINK -> LinkState.get(id)?.let { LinkActivity(it) }
                ActivityType.COMM_MODE -> DeviceCommunicationMode.get(id)?.let { CommunicationModeActivity(it) }
                ActivityType.VEH_ENTITY_ATTRIBUTE -> VehicleEntityAttributeState.get(id)?.let { VehicleEntityAttributeActivity(it) }
                ActivityType.USER_LIST -> UserListActivity(UserListState(payload))
                ActivityType.FIRMWARE_UPDATE -> FirmwareUpdateState.get(id)?.let { FirmwareActivity(it) }
            }
        }
    }
}
