package com.solnonia.vtlib.sync

/**
 * A model the server sent, and the stored row it corresponds to (null when there is none yet).
 */
class ServerToLocalModel<T>(val serverModel: T, val localModel: T?)
