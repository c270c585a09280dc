/*
 * Connects IOSiX ELDs. After the inherited connect steps, a coroutine on the main dispatcher of
 * applicationScope builds the IOSiX reader and starts it. The reader takes no stream, device or
 * address from this class.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * IOSiX ELDs through the IOSiX SDK, which links to the unit by its Bluetooth address.
 */
class IOSiXBleManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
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

    override fun connect() {
        super.connect()
        // connect returns before the reader exists, because setAndStartDataReader runs later on
        // the main thread. The coroutine belongs to applicationScope, not to this manager.
        applicationScope.launch(dispatcherProvider.main) {
            setAndStartDataReader(dataReaderFactory.createIOSiXDataReader())
        }
    }
}
