/*
 * Turns log lines broadcast under "Action_Ftdi_Broadcast" into vehicle readings. startReader
 * registers a receiver. Each broadcast is prefixed with a timestamp and posted to the worker
 * handler. There it is parsed into a ReportMessage, whose odometer, engine hours, speed, rpm and
 * VIN overwrite the shared vbusData before processVbusData replaces it.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import com.suntechint.library.SmartBroadcastReceiver
import com.suntechint.library.Utilities
import com.suntechint.library.infrastructure.models.ReportMessage
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.util.Locale

class SuntechSerialDataReader(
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

    /**
     * Only the string formatting runs on the broadcast thread; parsing and every vbusData write
     * are posted to workerHandler's thread.
     */
    private val ftdiLogMessageReceiver = object : SmartBroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if ("Action_Ftdi_Broadcast" == intent.action) {
                // A missing log_message extra is formatted as the text "null", so a line like
                // "<timestamp> - Log:  null" still reaches the parser.
                val message = String.format(
                        Locale.US,
                        "%1\$s - Log:  %2\$s",
                        Utilities.getTimeStamp(),
                        intent.getStringExtra("log_message")
                )

                workerHandler.post {
                    parseMessage(message!!)
                }
            }
        }
    }

    override fun startReader() {

        ftdiLogMessageReceiver.register(appContext, IntentFilter("Action_Ftdi_Broadcast"))
    }


    internal fun parseMessage(message: String) {

        // Only a ClassCastException counts as a bad report: it is logged and the message is
        // dropped with vbusData untouched. Any other exception from ReportMessage escapes to the
        // worker handler.
        val report = try {
            ReportMessage(message)
        } catch (e: ClassCastException) {
            CrashUtils.logToDebugFile(SuntechSerialDataReader::class.java.simpleName, "Failed to parse Suntech data $message")
            return
        }

        // Each reading is stamped with the time of parsing rather than a time from the report.
        vbusData.odometerKm = report.odometer.toDouble()
        vbusData.odometerKmTimestamp = DateTime.now()

        vbusData.engineTotalHours = report.engineHours.toDouble()
        vbusData.engineTotalHoursTimestamp = DateTime.now()

        vbusData.vehicleSpeedKph = report.speed.toDouble()
        vbusData.vehicleSpeedKphTimestamp = DateTime.now()

        vbusData.engineRpm = report.rpm.toDouble()
        vbusData.engineSpeedRpmTimestamp = DateTime.now()

        vbusData.vin = report.vin
        vbusData.timestamp = DateTime.now()

        // The object processVbusData returns becomes vbusData, so the next report writes into that
        // object.
        vbusData = processVbusData(vbusData)
    }

    override fun dispose() {
        super.dispose()
        ftdiLogMessageReceiver.unregister(appContext)
    }
}
