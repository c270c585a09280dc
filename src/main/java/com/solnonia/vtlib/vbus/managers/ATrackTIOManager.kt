/*
 * Starts ATrack TIO and AxOne units straight from the selected BluetoothDevice. There is no socket
 * and no worker-thread hop, just a TIOPeripheral wrapped around the device and the factory's
 * ATrack TIO reader started on it.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothDevice
import android.os.Handler
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.telit.terminalio.TIOPeripheral
import kotlinx.coroutines.CoroutineScope

/**
 * ATrack AK11/AX11 and Axis AxOne units over the Telit TerminalIO BLE serial service.
 */
class ATrackTIOManager(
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

    override fun startBluetoothConnection(device: BluetoothDevice) {
        // TIOPeripheral is only constructed here, not connected. Any exception from building or
        // starting the reader reaches the caller, and the factory needs its vehicle set because it
        // reads getVbusDevice from it.
        setAndStartDataReader(dataReaderFactory.createATrackTIODataReader(TIOPeripheral(device)))
    }
}
