package com.dorderix.ultra.telematics.common.state

import java.io.Serializable

/**
 * Activity Type contains all the possible types of events that IActivity would have
 */
enum class ActivityType(val id: Int): Serializable {
    CONNECTION(0),
    LINK(1),
    COMM_MODE(2),
    VEH_ENTITY_ATTRIBUTE(3),
    USER_LIST(4),
    FIRMWARE_UPDATE(5);

    companion object {
        private val serialVersionUID = 1L

        private val map = ActivityType.values().associateBy(ActivityType::id)
        fun get(id: Int) = map[id]
    }
}
