/*
 * Connects ELM325/ELM327 adapters by reusing the Bluetooth stream connection and supplying the ELM
 * reader for the stream it opens. The inherited code opens the port and calls createDataReader.
 * This class decides only which parser reads the bytes.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import kotlinx.coroutines.CoroutineScope

/**
 * ELM325/ELM327 OBD, J1939 and J1708 adapters over a Bluetooth serial port.
 */
class ELM32XBluetoothManager(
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
) : AbstractBluetoothStreamVbusDeviceManager(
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
     * Unlike the CalAmp, Lytx and Xirgo managers, this one asks the factory for the ELM reader. A
     * new reader is built for each stream handed in.
     */
    override fun createDataReader(stream: IStreamAdapter) = dataReaderFactory.createElmDataReader(stream)
}
