/*
 * Reads vehicle-bus data from a Geometris device over Bluetooth and feeds it into the VbusData
 * pipeline of AbstractVbusDataReader. startReader schedules a delayed connect through
 * WherequbeService, registers a state observer and installs a request handler for id 2. Each
 * GeoData that arrives there is posted to the worker handler, filtered, copied into vbusData and
 * passed to processVbusData. The last stored RPM is kept in prevEngineRpm so that repeated packets
 * can be skipped. dispose disconnects, unregisters the observer and then runs the base class
 * cleanup.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.util.Log
import com.geometris.wqlib.GeoData
import com.geometris.wqlib.RequestHandler
import com.geometris.wqlib.WherequbeService
import com.solnonia.hos.util.toRDateTime
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

class GeometrisLibDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    val btDevice: BluetoothDevice,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) :
    AbstractVbusDataReader(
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
     * Requests with any id other than 2 are ignored. The handler is bound to id 2 in startReader.
     */
    private val eventHandler = RequestHandler { _, request ->
        if (request.requestId == 2) {
            request.getObject()?.let {
                val data = it as GeoData
                // Each packet is handed to the worker handler, so populateVbus and its state are
                // processed on that handler's thread in arrival order.
                workerHandler.post {
                    populateVbus(data)
                }
            }
        }
    }

    private val geometrisStateObserver = GeometrisStateObserver(
        workerHandler,
        errorHandler,
        devicePreferences
    )

    private var prevEngineRpm: Double? = null

    /**
     * Only the connect call is deferred. The state observer and the request handler are installed
     * at once, before the delayed block runs.
     */
    override fun startReader() {
        try {
            //connect after a delay, once the Geometris service is initialized
            workerHandler.postDelayed({
                try {
                    // The connect call is made only when the service is initialized and not
                    // already connected. Otherwise the block just logs.
                    if (WherequbeService.getInstance()
                            .isServiceInitialized && !WherequbeService.getInstance().isConnected
                    )
                        WherequbeService.getInstance().connect(btDevice.address)
                    else
                        Log.e(TAG, "Failed to connect, Geometris service not started")
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, e.message.toString())
                    if (devicePrefs.isDebugMode)
                        CrashUtils.logToDebugFile(e)
                }
            }, 5000)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, e.message.toString())
            if (devicePrefs.isDebugMode)
                CrashUtils.logToDebugFile(e)
        }

        geometrisStateObserver.register(appContext)

        WherequbeService.getInstance().setReqHandler(2, eventHandler)
    }


    /**
     * Packets are dropped before any field is written, so vbusData keeps its previous values when
     * a packet is filtered out.
     */
    private fun populateVbus(data: GeoData) {

        //Don't process data packets that do not contain necessary vbus info
        if (data.odometer == 0.0 && data.engTotalHours == 0.0) {
            //skip the packet if the RPM hasn't changed since the last one
            if (data.engineRPM == prevEngineRpm) {
                // For example, if odometer and hours are both 0.0 and RPM is 700.0 again after a
                // stored 700.0, the packet is dropped. Until a packet is stored, prevEngineRpm is
                // null.
                return
            }
        }

        //without a VIN, wait for a packet with engine RPM
        if (data.vin.isNullOrBlank()) {
            // A packet with a blank VIN is still processed when RPM is non-zero, such as 650.0. In
            // that case vbusData keeps the VIN from an earlier packet.
            if (data.engineRPM == 0.0)
                return
        }

        if (!data.vin.isNullOrBlank())
            vbusData.vin = data.vin

        //Odometer value of 6912079 is used to indicate an error.
        if (data.odometer!!.toInt() != 6912079) {
            vbusData.setOdometerKm(data.odometer!!)
            vbusData.setOdometerKmTimestamp(data.odometerTimestamp?.toRDateTime())
        }

        vbusData.setEngineTotalHours(data.engTotalHours)
        vbusData.setEngineTotalHoursTimestamp(data.engTotalHoursTimestamp?.toRDateTime())

        vbusData.setEngineRpm(data.engineRPM)
        vbusData.setEngineSpeedRpmTimestamp(data.engineRpmTimestamp?.toRDateTime())
        // This takes the value read back from vbusData after the setter, not the raw packet value.
        // The duplicate check compares against that stored value.
        prevEngineRpm = vbusData.engineRpm

        vbusData.setVehicleSpeedKph(data.vehicleSpeed)
        vbusData.setVehicleSpeedKphTimestamp(data.vehicleSpeedTimestamp?.toRDateTime())

        vbusData.latitude = data.latitude
        vbusData.longitude = data.longitude
        // gpsTime is converted straight into DateTime through toLong. The other timestamps go
        // through toRDateTime.
        data.gpsTime?.let { vbusData.latlonTimestamp = DateTime(it.toLong()) }

        vbusData.firmwareVersion = data.protocol?.toString()
        vbusData.timestamp = data.timeStamp?.toRDateTime()

        // The result of processVbusData replaces vbusData, so the next packet updates that
        // returned object.
        vbusData = processVbusData(vbusData)
    }


    override fun dispose() {
        try {
            // An IllegalStateException from disconnect is logged but not rethrown, so the observer
            // is still unregistered and the base cleanup still runs.
            WherequbeService.getInstance().disconnect()
        } catch (e: IllegalStateException) {
            Log.e(TAG, "Failed to disconnect")
            if (devicePrefs.isDebugMode)
                CrashUtils.logToDebugFile(e)
        }

        geometrisStateObserver.unregister(appContext)
        super.dispose()
    }
}
