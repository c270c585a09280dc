/*
 * Connects the simulator. After the inherited connect steps it starts a simulator reader, with no
 * stream, device or address to open. The constructor takes devicePrefs before
 * connectionStatusDbHelper, unlike the other managers, but passes both to the base in the base's
 * order. Callers using positional arguments must follow this order.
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
import kotlinx.coroutines.CoroutineScope

/**
 * The simulated device: no hardware, the reader makes up readings every second, and
 * SetVbusDataDialog can set them or drop the connection.
 */
class SimulatorManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    devicePrefs: VtDevicePreferences,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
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
     * The reader is made and started right after the inherited steps, with nothing passed to the
     * factory.
     */
    override fun connect() {
        super.connect()
        setAndStartDataReader(dataReaderFactory.createSimulatorDataReader())
    }
}
