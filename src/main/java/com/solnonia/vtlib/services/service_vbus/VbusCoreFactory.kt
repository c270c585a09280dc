package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory

/**
 * Starts the vehicle bus for one vehicle: its device manager on the worker handler, the processing
 * of live data for the session and, when there is an unidentified driver session, the processing
 * of the data the device cached while offline.
 */
class VbusCoreFactory(
    private val context: Context,
    private val devicePrefs: VtDevicePreferences,
    private val handler: Handler,
    private val deviceSharedPrefs: SharedPreferences,
    private val userSession: IUserSession,
    private val vbusManagerFactory: VbusManagerFactory,
    private val vbusProcessingFactory: VbusProcessingFactory
) {
    fun create(vbusVehicle: VbusVehicle): VbusCore {
        val vbusManager = vbusManagerFactory.create(vbusVehicle, handler)
        val cacheProcessing = if (VtApplication.getApplicationState(context).unidentifiedDriverSession != null) {
            vbusProcessingFactory.createCacheProcessing(vbusManager, vbusVehicle)
        } else {
            null
        }
        val processing = vbusProcessingFactory.create(userSession, vbusManager, vbusVehicle)
        return VbusCore(vbusVehicle, processing, cacheProcessing)
    }

    /** A running vehicle bus; dispose stops the processing and, through it, the device manager. */
    class VbusCore(
        val vbusVehicle: VbusVehicle,
        private val processing: AbstractVbusProcessing,
        private val cacheProcessing: VbusCacheProcessing?
    ) {
        fun dispose() {
            cacheProcessing?.dispose()
            processing.dispose()
        }
    }
}
