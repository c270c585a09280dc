/*
 * Collects vehicle readings that another app broadcasts as
 * "com.solnonia.eld.action.VEHICLE_DATA_UPDATED" intents. startReader registers a receiver, and
 * each broadcast is posted to the worker handler. There parseIntentData copies whichever extras
 * are present into the shared vbusData, and the result of processVbusData then replaces it. Every
 * key is optional and vbusData persists between broadcasts, so a reading missing from one intent
 * keeps its earlier value. dispose clears pending work on the worker handler before unregistering
 * the receiver.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

class TrackitBroadcastDataReader(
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

    private val eventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action is checked inside the posted block, so a broadcast with another action
            // still costs a post but changes nothing.
            workerHandler.post {
                if (intent.action == "com.solnonia.eld.action.VEHICLE_DATA_UPDATED") {
                    parseIntentData(intent.extras)
                    vbusData = processVbusData(vbusData)
                }
            }
        }
    }

    override fun startReader() {
        val intentFilter = IntentFilter("com.solnonia.eld.action.VEHICLE_DATA_UPDATED")
        // The readings come from the device maker's app, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a receiver registered at runtime must state whether other apps may reach
            // it; older releases use the two-argument form.
            appContext.registerReceiver(eventReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            appContext.registerReceiver(eventReceiver, intentFilter)
        }
    }

    override fun dispose() {
        // A null token removes every pending callback and message on workerHandler, not only those
        // posted by this reader.
        workerHandler.removeCallbacksAndMessages(null)

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example on a second dispose or one before startReader; that case is
            // only logged.
            appContext.unregisterReceiver(eventReceiver)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Failed to unregister receiver", e)
        }
    }

    internal fun parseIntentData(bundle: Bundle?) {
        // A broadcast without extras changes nothing here, though the receiver still runs
        // processVbusData on the current vbusData.
        if (bundle == null) return

        Log.d(TAG, "\n\nTrackit event received. extras: ${bundle.keySet().joinToString("\n")}\n")

        if (bundle.containsKey("vin")) {
            vbusData.vin = bundle.getString("vin")
        }

        // Without a timestamp extra the time of parsing is used; speed, rpm, engine hours and
        // odometer follow the same rule with their own timestamp keys.
        vbusData.timestamp = if (bundle.containsKey("timestamp"))
            DateTime(bundle.getLong("timestamp")) else
            DateTime.now()

        if (bundle.containsKey("vehicleSpeed")) {
            vbusData.vehicleSpeedKph = bundle.getDouble("vehicleSpeed")
            vbusData.vehicleSpeedKphTimestamp = if (bundle.containsKey("vehicleSpeedTimestamp"))
                DateTime(bundle.getLong("vehicleSpeedTimestamp")) else
                DateTime.now()
        }

        if (bundle.containsKey("engineRpm")) {
            vbusData.engineRpm = bundle.getDouble("engineRpm")
            vbusData.engineSpeedRpmTimestamp = if (bundle.containsKey("engineRpmTimestamp"))
                DateTime(bundle.getLong("engineRpmTimestamp")) else
                DateTime.now()
        }

        if (bundle.containsKey("engineHours")) {
            vbusData.engineTotalHours = bundle.getDouble("engineHours")
            vbusData.engineTotalHoursTimestamp = if (bundle.containsKey("engineHoursTimestamp"))
                DateTime(bundle.getLong("engineHoursTimestamp")) else
                DateTime.now()
        }

        if (bundle.containsKey("odometer")) {
            vbusData.odometerKm = bundle.getDouble("odometer")
            vbusData.odometerKmTimestamp = if (bundle.containsKey("odometerTimestamp"))
                DateTime(bundle.getLong("odometerTimestamp")) else
                DateTime.now()
        }

        if (bundle.containsKey("gpsFixAccuracy")) {
            // Accuracy and heading arrive as doubles and are truncated toward zero, so 12.9
            // becomes 12 and -0.5 becomes 0.
            vbusData.gpsFixAccuracy = bundle.getDouble("gpsFixAccuracy").toInt()
        }

        if (bundle.containsKey("latitude")) {
            vbusData.latitude = bundle.getDouble("latitude")
        }

        if (bundle.containsKey("longitude")) {
            vbusData.longitude = bundle.getDouble("longitude")
        }

        if (bundle.containsKey("heading")) {
            vbusData.heading = bundle.getDouble("heading").toInt()
        }

        // The position time never falls back to now: it changes only when gpsTimestamp is sent,
        // and the check also passes on coordinates kept from an earlier broadcast.
        if ((vbusData.latitude != null || vbusData.longitude != null) && bundle.containsKey("gpsTimestamp")) {
            vbusData.latlonTimestamp = DateTime(bundle.getLong("gpsTimestamp"))
        }

        // Satellite count is read as an int, unlike the double-valued extras above.
        if (bundle.containsKey("satellite")) {
            vbusData.satellite = bundle.getInt("satellite")
        }
    }
}
