/*
 * Connects a CalAmp LMU-4230 on USB. connect runs the inherited connect steps, opens a USB stream
 * from appContext and starts a CalAmp 4230 reader on it. Opening the stream can throw IOException.
 * That exception is turned into a connection reset so it does not escape connect.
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
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.UsbStreamAdapter
import java.io.IOException
import kotlinx.coroutines.CoroutineScope

/**
 * CalAmp LMU-4230 wired to the phone's USB port.
 */
class CalAmp4230SerialManager(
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
) : AbstractVbusDeviceManager(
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
     * super.connect runs before the USB stream is opened, so the inherited steps are done before
     * any reader is set.
     */
    override fun connect() {
        super.connect()
        try {
            setAndStartDataReader(dataReaderFactory.createCalAmp4230DataReader(UsbStreamAdapter(appContext)))
        } catch (e: IOException) {
            // If the exception carries no message, the reset is reported as "No USB device". In
            // this case no reader is set or started.
            resetConnection(e.message ?: "No USB device", false)
        }
    }
}
