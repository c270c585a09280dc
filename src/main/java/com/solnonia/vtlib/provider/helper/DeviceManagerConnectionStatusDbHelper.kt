/*
 * Maps vehicle-bus connection-status rows to DeviceManagerConnectionStatus models and back, and
 * keeps the rows as a chain of time spans. insertCurrentConnectionStatus first closes open rows
 * through endActiveConnectionStatus and then inserts a new open row, so the close must come before
 * the insert. Both steps set restState to DIRTY. getLastForVehicle reads the newest row of one
 * vehicle by beginTimestamp.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus
import com.solnonia.vtlib.provider.VtContract

/**
 * The spans of each vehicle-bus connection state: a new state ends the open span and starts its
 * own.
 */
class DeviceManagerConnectionStatusDbHelper(context: Context) : AbstractDbHelper<DeviceManagerConnectionStatus>(
    context,
    VtContract.DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
    VtContract.DbDeviceManagerConnectionStatus.AVAILABLE_COLUMNS
) {

    override fun cursorToModel(cursor: Cursor): DeviceManagerConnectionStatus = DeviceManagerConnectionStatus().apply {
        setupModel(cursor, this)
        beginTimestamp = cursor.getDateTimeOrNull("beginTimestamp")
        endTimestamp = cursor.getDateTimeOrNull("endTimestamp")
        // The status is stored by enum name; a NULL column gives a null status, and a name that is
        // not a ConnectionStatus constant makes valueOf throw.
        connectionStatus = cursor.getStringOrNull("connectionStatus")?.let { ConnectionStatus.valueOf(it) }
        // A NULL userServerId reads back as 0, not null, because the model field is a plain Long.
        userServerId = cursor.getLongOrNull("userServerId") ?: 0
        assetId = cursor.getLongOrNull("assetId")
    }

    override fun modelToValues(model: DeviceManagerConnectionStatus): ContentValues = setupValues(model).apply {
        putNull("beginTimestamp", model.beginTimestamp)
        putNull("endTimestamp", model.endTimestamp)
        putNull("connectionStatus", model.connectionStatus)
        put("userServerId", model.userServerId)
        putNull("assetId", model.assetId)
    }

    /** Closes the open span now and marks it for upload; returns how many were open. */
    fun endActiveConnectionStatus(): Int = contentResolver.update(
        uri, ContentValues().apply { put("endTimestamp", DateTime.now().millis); put("restState", RestState.DIRTY.name) },
        "endTimestamp IS NULL", null
    )

    fun insertCurrentConnectionStatus(status: ConnectionStatus, userServerId: Long, vehicleAssetId: Long?) {
        // The update's only condition is endTimestamp IS NULL, so this closes the open rows of
        // every vehicle and user, not just those of vehicleAssetId.
        endActiveConnectionStatus()
        insert(DeviceManagerConnectionStatus().apply {
            // This DateTime.now() is a separate call from the one that ended the previous span, so
            // the new span can begin a few milliseconds after the old one ends.
            beginTimestamp = DateTime.now()
            connectionStatus = status
            this.userServerId = userServerId
            assetId = vehicleAssetId
            // DIRTY is set on the new row as well as on the closed ones, so both sides of the
            // change are picked up for upload.
            restState = RestState.DIRTY
        })
    }

    /** The latest span of the vehicle, open or closed. */
    fun getLastForVehicle(vehicleAssetId: Long): DeviceManagerConnectionStatus? = getOneCloseCursor(
        contentResolver.query(uri, null, "assetId = ?", arrayOf(vehicleAssetId.toString()), "beginTimestamp DESC LIMIT 1")
    )
}
