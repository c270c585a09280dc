/*
 * Gives serial-port managers a single connect path. startBluetoothConnection posts a task that
 * builds a BluetoothSocketStreamAdapter, whose constructor performs the blocking connect. It
 * passes the connected adapter to the subclass's createDataReader and starts the result through
 * setAndStartDataReader. Subclasses only choose the factory method.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.util.Log
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.BluetoothSocketStreamAdapter
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import java.io.IOException
import kotlinx.coroutines.CoroutineScope

/**
 * A device reached over a Bluetooth serial port: the socket is opened on the worker thread and its
 * streams are handed to the reader that the subclass builds. A failed connect resets the connection.
 */
abstract class AbstractBluetoothStreamVbusDeviceManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractBluetoothVbusDeviceManager(
    selectedVehicle,
    userSession,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {

    /**
     * Receives an adapter that has already connected, on the worker thread; implementations only
     * build the reader and do not start it.
     */
    protected abstract fun createDataReader(stream: IStreamAdapter): IVbusDataReader

    override fun startBluetoothConnection(device: BluetoothDevice) {
        workerHandler.post {
            try {
                // The adapter is built first and throws on a failed connect, so in that case no
                // reader is created and none is started.
                setAndStartDataReader(createDataReader(BluetoothSocketStreamAdapter(device)))
            } catch (e: IOException) {
                Log.e(TAG, "Failed to connect to ${device.address}", e)
                // A failed connect has already closed the adapter's socket before rethrowing, so
                // nothing is left open to close here.
                resetConnection("Failed to connect to $managerName", true)
            }
        }
    }
}
