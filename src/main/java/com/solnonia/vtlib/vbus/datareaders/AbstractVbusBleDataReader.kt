/*
 * Connects a vehicle data reader to a Bluetooth LE device. startReader opens a GATT connection
 * with the subclass's callback and keeps the handle. dispose disconnects and closes that handle
 * before the base class disposes. The constructor passes every other argument on to
 * AbstractVbusDataReader, with vbusEvents moved to the last position.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Handler
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

/**
 * A reader for a Bluetooth LE device: startReader opens GATT with the subclass's callback, which
 * parses the notified characteristics; dispose closes GATT.
 */
abstract class AbstractVbusBleDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    protected val btDevice: BluetoothDevice,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents
) {
    private var gatt: BluetoothGatt? = null

    /**
     * Each subclass supplies the callback, which receives the connection state and the data the
     * device sends.
     */
    protected abstract val deviceGattCallback: BluetoothGattCallback

    override fun startReader() {
        // With autoConnect false, connectGatt asks for a direct connection now instead of waiting
        // for the device to come into range.
        gatt = btDevice.connectGatt(appContext, false, deviceGattCallback)
    }

    override fun dispose() {
        // The link is disconnected before close releases the client. Clearing the field afterwards
        // makes a second dispose skip both calls.
        gatt?.disconnect()
        gatt?.close()
        gatt = null
        super.dispose()
    }
}
