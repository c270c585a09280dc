package com.solnonia.vtlib.sync.service

/**
 * An incremental sync asks the server only for what changed since the last sync of that type; a
 * full sync asks for everything back to the type's retention date.
 */
enum class SyncRequestType {
    INCREMENTAL_SYNC,
    FULL_SYNC
}
