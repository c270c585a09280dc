package com.solnonia.vtlib.provider.helper

/**
 * A row's server id (`serverId` column) next to its local `_id`.
 */
data class ServerIdToLocalId(val sid: Long, val id: Long)
