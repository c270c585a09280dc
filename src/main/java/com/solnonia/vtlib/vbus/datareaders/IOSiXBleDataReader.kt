/*
 * Reads an IOSiX ELD through the vendor SDK rather than through a thread or stream of its own.
 * startReader asks EldManager to connect to the vehicle's ELD MAC address, passing a callback
 * built from the worker handler, the preferences and this reader. dispose disconnects the ELD
 * before the base class's dispose runs.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import com.iosix.eldblelib.EldManager
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

/**
 * Links to an IOSiX ELD through its SDK; IOSiXBleDataCallback copies each data record into
 * vbusData.
 */
class IOSiXBleDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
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
    /**
     * Built once from the app context when the reader is constructed; startReader and dispose act
     * on this same instance.
     */
    private val eldManager = EldManager(appContext)

    override fun startReader() {
        eldManager.connectToEld(vbusVehicle.eldMacAddress, IOSiXBleDataCallback(workerHandler, devicePrefs, this))
    }

    override fun dispose() {
        eldManager.disconnectEld()
        super.dispose()
    }
}
