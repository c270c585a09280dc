/*
 * Turns vehicle readings that another app sends as broadcasts into updates of the shared vbusData
 * held by AbstractVbusDataReader. startReader registers eventReceiver for two actions and then
 * sends a connection-status broadcast. Each received intent is handled on workerHandler's thread,
 * so all field writes run there in arrival order. Vehicle-data broadcasts fill readings through
 * receiveAzugaEvent and then pass vbusData through processVbusData, while ignition broadcasts only
 * set ignition and device identity fields and skip that step. dispose drops pending posts and
 * unregisters the receiver.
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
import androidx.annotation.VisibleForTesting

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

class AzugaBroadcastDataReader(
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
        vbusCacheDataObserver = vbusCachedDataObserver,
        vbusDataObserver = vbusDataObserver,
        errorHandler = errorHandler,
        vbusEvents = vbusEvents
    ) {

    private val eventReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Posting moves the Bundle reads and vbusData writes off the thread onReceive runs on
            // and onto the same Handler that dispose clears.
            workerHandler.post {
                when (intent.action) {
                    "com.azuga.eld.action.VEHICLE_DATA_UPDATED" -> {
                        receiveAzugaEvent(intent.extras)
                        // The result replaces vbusData, so the next broadcast builds on whatever
                        // object processVbusData returns; ignition fields only ride along in
                        // vbusData until a vehicle-data broadcast processes it.
                        vbusData = processVbusData(vbusData)
                    }
                    "com.azuga.eld.action.IGNITION_UPDATED" -> receiveIgnitionInformation(intent.extras)
                }
            }
        }
    }

    override fun startReader() {
        // Both actions share one receiver; the when in onReceive tells them apart and ignores any
        // other action.
        val intentFilter = IntentFilter("com.azuga.eld.action.IGNITION_UPDATED").apply {
            addAction("com.azuga.eld.action.VEHICLE_DATA_UPDATED")
        }
        // The readings come from the device maker's app, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(eventReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            appContext.registerReceiver(eventReceiver, intentFilter)
        }

        // Sent only after the receiver is registered, so any broadcast that answers it can already
        // be received.
        appContext.sendBroadcast(
            Intent("com.azuga.eld.action.CONNECTION_STATUS")
        )
    }

    override fun dispose() {
        // Passing null removes every queued callback and message on this Handler, including any
        // queued by other users of it, so receiver work queued but not yet run can't touch
        // vbusData after disposal.
        workerHandler.removeCallbacksAndMessages(null)

        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver isn't registered,
            // for example when dispose runs twice or before startReader; that case is recorded to
            // Crashlytics instead of propagating.
            appContext.unregisterReceiver(eventReceiver)
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @VisibleForTesting
    internal fun receiveIgnitionInformation(extras: Bundle?) {
        // A broadcast without extras leaves vbusData unchanged.
        if (extras == null) return

        Log.d(
            TAG, "\n" +
                    "Azuga ignition status received. extras: ${extras.keySet().joinToString("\n")}" +
                    "\n"
        )

        // Each field is set only when its key is present, so a partial broadcast keeps earlier
        // values; without containsKey a missing key would overwrite ignition with false and the
        // strings with null.
        if (extras.containsKey("isIgnitionOn"))
            vbusData.ignition = extras.getBoolean("isIgnitionOn")

        if (extras.containsKey("vin"))
            vbusData.vin = extras.getString("vin")

        if (extras.containsKey("firmwareVersion"))
            vbusData.firmwareVersion = extras.getString("firmwareVersion")

        if (extras.containsKey("deviceSerialNumber"))
            vbusData.deviceSerialNumber = extras.getString("deviceSerialNumber")
    }

    @VisibleForTesting
    internal fun receiveAzugaEvent(extras: Bundle?) {
        if (extras == null) return

        Log.d(
            TAG, "\n\n" +
                    "Azuga event received. extras: ${extras.keySet().joinToString("\n")}" +
                    "\n"
        )

        // When extras exist, the event timestamp is always set, falling back to the receipt time;
        // the stored long goes to DateTime unchanged.
        vbusData.timestamp = if (extras.containsKey("timestamp"))
            DateTime(extras.getLong("timestamp"))
        else
            DateTime.now()


        // A reading and its own timestamp change together; for a broadcast carrying only
        // vehicleSpeed, both vbusData.timestamp and vehicleSpeedKphTimestamp get the current time.
        if (extras.containsKey("vehicleSpeed")) {
            vbusData.vehicleSpeedKph = extras.getDouble("vehicleSpeed")
            vbusData.vehicleSpeedKphTimestamp =
                if (extras.containsKey("vehicleSpeedTimestamp"))
                    DateTime(extras.getLong("vehicleSpeedTimestamp"))
                else
                    DateTime.now()
        }

        if (extras.containsKey("engineRpm")) {
            vbusData.engineRpm = extras.getDouble("engineRpm")
            vbusData.engineSpeedRpmTimestamp =
                if (extras.containsKey("engineRpmTimestamp"))
                    DateTime(extras.getLong("engineRpmTimestamp"))
                else
                    DateTime.now()
        }

        if (extras.containsKey("engineHours")) {
            vbusData.engineTotalHours = extras.getDouble("engineHours")
            vbusData.engineTotalHoursTimestamp =
                if (extras.containsKey("engineHoursTimestamp"))
                    DateTime(extras.getLong("engineHoursTimestamp"))
                else
                    DateTime.now()
        }

        if (extras.containsKey("odometer")) {
            vbusData.odometerKm = extras.getDouble("odometer")
            vbusData.odometerKmTimestamp =
                if (extras.containsKey("odometerTimestamp"))
                    DateTime(extras.getLong("odometerTimestamp"))
                else
                    DateTime.now()
        }

        // gpsFixAccuracy and heading arrive as doubles and toInt truncates toward zero, e.g. 12.9
        // becomes 12 and -0.5 becomes 0.
        if (extras.containsKey("gpsFixAccuracy"))
            vbusData.gpsFixAccuracy = extras.getDouble("gpsFixAccuracy").toInt()

        if (extras.containsKey("latitude"))
            vbusData.latitude = extras.getDouble("latitude")

        if (extras.containsKey("longitude"))
            vbusData.longitude = extras.getDouble("longitude")

        if (extras.containsKey("heading"))
            vbusData.heading = extras.getDouble("heading").toInt()

        // The check reads vbusData, not extras, so gpsTimestamp is stored even when the
        // coordinates came in an earlier broadcast; without gpsTimestamp, latlonTimestamp keeps
        // its previous value rather than falling back to now.
        if ((vbusData.latitude != null || vbusData.longitude != null)
            && extras.containsKey("gpsTimestamp")
        )
            vbusData.latlonTimestamp = DateTime(extras.getLong("gpsTimestamp"))

        if (extras.containsKey("satellite"))
            vbusData.satellite = extras.getInt("satellite")
    }

}
