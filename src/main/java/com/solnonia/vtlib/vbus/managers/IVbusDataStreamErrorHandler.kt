package com.solnonia.vtlib.vbus.managers

/**
 * Told by a data reader that its link to the device failed, so the connection is set up again.
 */
interface IVbusDataStreamErrorHandler {
    fun resetConnection(message: String, showResetDialog: Boolean)
}
