/*
 * Turns telemetry events from a BLE tracker into one shared VbusData record and passes that record
 * through processVbusData from the base reader. startReader must run first because it creates the
 * record that handleData, setVin and setFirmwareVersion all write into. VIN and firmware values
 * are stored between events and go out with the next processed event. Engine on and off events set
 * an ignition flag that lasts across events and replaces the reported RPM.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.pt.sdk.EventParam
import com.pt.sdk.TelemetryEvent
import com.pt.ws.TrackerInfo
import com.pt.ws.VehicleInfo
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

class PacificTrackBleDataReader(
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
     * Stays null until the first engine on or off event arrives, then keeps that value until the
     * opposite event.
     */
    private var ignitionOn: Boolean? = null

    override fun startReader() {
        vbusData = initVbusData()
    }

    fun setVin(vehicleInfo: VehicleInfo) {
        vbusData.vin = vehicleInfo.VIN
    }

    /**
     * The ignition checks run before the record is filled, so an engine on or off event already
     * affects the RPM written for that same event.
     */
    fun handleData(telemetryEvent: TelemetryEvent) {
        if (telemetryEvent.mEvent == EventParam.EV_ENGINE_ON) {
            Log.d(getTAG(), telemetryEvent.mEvent.toString())
            ignitionOn = true
        }

        if (telemetryEvent.mEvent == EventParam.EV_ENGINE_OFF) {
            Log.d(getTAG(), telemetryEvent.mEvent.toString())
            ignitionOn = false
        }

        vbusData.apply {
            engineTotalHours = telemetryEvent.mEngineHours.toDouble()
            engineTotalHoursTimestamp = DateTime.now()
            odometerKm = telemetryEvent.mOdometer.toDouble()
            odometerKmTimestamp = DateTime.now()
            // After EV_ENGINE_ON every event reports 400.0 whatever mRpm says. Before any on or
            // off event, an mRpm of 1234.7 is cut to 1234 and stored as 1234.0.
            engineRpm = when {
                ignitionOn == true -> 400.0
                ignitionOn == false -> 0.0
                else -> telemetryEvent.mRpm.toInt().toDouble()
            }
            engineSpeedRpmTimestamp = DateTime.now()
            vehicleSpeedKph = telemetryEvent.mVelocity.toDouble()
            vehicleSpeedKphTimestamp = DateTime.now()

            val geoloc = telemetryEvent.mGeoloc
            // A coordinate changes only when the fix is locked and the value is nonzero, so
            // otherwise the last good value stays. Heading is always overwritten.
            if (geoloc.latitude.toDouble() != 0.0 && geoloc.isLocked) {
                latitude = geoloc.latitude.toDouble()
            }
            if (geoloc.longitude.toDouble() != 0.0 && geoloc.isLocked) {
                longitude = geoloc.longitude.toDouble()
            }
            heading = geoloc.heading.toInt()

            // date is yyyyMMdd, time is HHmmss
            val dateTime = telemetryEvent.mDateTime
            // A time of "093007" gives hour 9, minute 30 and second 7. A shorter string or one
            // with non-digits throws from substring or toInt.
            val year = dateTime.date.substring(0, 4).toInt()
            val month = dateTime.date.substring(4, 6).toInt()
            val day = dateTime.date.substring(6).toInt()
            val hour = dateTime.time.substring(0, 2).toInt()
            val min = dateTime.time.substring(2, 4).toInt()
            val sec = dateTime.time.substring(4).toInt()
            timestamp = DateTime(
                year,
                month,
                day,
                hour,
                min,
                sec,
                0,
            )
        }

        // Storing the returned record means later setVin and setFirmwareVersion calls write into
        // whatever processVbusData handed back.
        vbusData = processVbusData(vbusData)
    }

    fun setFirmwareVersion(trackerInfo: TrackerInfo) {
        vbusData.firmwareVersion = trackerInfo.mvi.toString()
    }
}
