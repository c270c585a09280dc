package com.solnonia.hos.model

/**
 * A record the server knows by its own id; 0 until the server has assigned one.
 */
interface IHasServerId {
    var serverId: Long
}
