package com.solnonia.hos.model.impl

/**
 * Sync state of a stored record: NONE when it matches the server, DIRTY when it changed locally
 * and waits to be sent, DELETING when it waits to be deleted on the server.
 */
enum class RestState {
    NONE,
    DIRTY,
    DELETING
}
