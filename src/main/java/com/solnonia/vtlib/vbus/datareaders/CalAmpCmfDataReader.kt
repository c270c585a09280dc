/*
 * Reads telematics-unit messages delivered as broadcasts and applies them to the vbusData held by
 * AbstractVbusDataReader. cmfEventReceiver handles three actions on workerHandler's thread. Unit
 * events are decoded by receiveCmfEvent and then passed through processVbusData, app messages are
 * scanned for a VIN by parseVin, and other-message broadcasts compare a device identifier with the
 * vehicle's eldEsn when activation checking is on. lmuTimeout is only read here: a new unit event
 * and dispose both cancel it if still active.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Parcelable
import android.util.Log
import androidx.annotation.VisibleForTesting

import com.calamp.mdt.cmfapi.CmfAppMsg
import com.calamp.mdt.cmfapi.CmfLmuEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.VtInvalidVbusDataException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import kotlin.math.abs

class CalAmpCmfDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    vbusVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    private val cmfVariableMap: Map<String, Int>
) : AbstractVbusDataReader(
        appContext,
        devicePreferences,
        userSession,
        workerHandler,
        vbusVehicle,
        managerName,
        vbusCacheDataObserver = vbusCachedDataObserver,
        vbusDataObserver = vbusDataObserver,
        errorHandler = errorHandler,
        vbusEvents = vbusEvents
    ) {
        /**
         * Count of leading accums entries skipped before the indexed readings, and also the start
         * index of the identifier bytes in other-message payloads.
         */
        private val offset = 2
        internal var lmuTimeout: Disposable? = null
        /**
         * Dispatch goes by parcel type first and falls back to the action string only when the
         * DATA_NAME extra is neither a unit event nor an app message.
         */
        private val cmfEventReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, rxIntent: Intent) {
                workerHandler.post {
                    val dataParcelable = rxIntent.getParcelableExtra<Parcelable>("com.calamp.mdt.cmf.extra.DATA_NAME")
                    if (dataParcelable is CmfLmuEvent) {
                        // Cancelled on each unit event before decoding; an already disposed
                        // timeout is left alone.
                        lmuTimeout?.let { if (!it.isDisposed) it.dispose() }
                        receiveCmfEvent(dataParcelable)
                        vbusData = processVbusData(vbusData)
                    } else if (dataParcelable is CmfAppMsg) {
                        // String(ByteArray) decodes with the platform default charset, which is
                        // UTF-8 on Android.
                        val dataString = String(dataParcelable.data)
                        vbusData = parseVin(vbusData, dataString)
                    }
                    else if (rxIntent.action == "com.calamp.mdt.cmf.action.RECEIVED_LMD_OTHER_MSG"
                        && vbusVehicle.vbusDevice == VbusDevice.CALAMPVSERIES)
                    {
                        // A missing byte extra ends the posted block without any check.
                        val deviceHexBytes = rxIntent.getByteArrayExtra("com.calamp.mdt.cmf.extra.RECEIVED_LMD_OTHER_MSG") ?: return@post
                        // copyOfRange's end is exclusive, so bytes 2 to 6 form the identifier; a
                        // payload shorter than 7 bytes makes it throw.
                        val macAddress = deviceHexBytes.copyOfRange(offset, 7)
                        val hexMacAddress = StringBuilder()
                        macAddress.forEach { hexMacAddress.append(String.format("%02X",it)) }
                        // Each byte becomes two uppercase hex digits, and the string is then
                        // parsed as a decimal Long, so any digit A–F makes numberMac null; e.g.
                        // bytes 12 34 56 78 90 (hex) give "1234567890", parsed as 1234567890.
                        val numberMac = hexMacAddress.toString().toLongOrNull()

                        val activationEnabled = VtApplication
                            .getInstance()
                            .appComponent
                            .accountPropertyUtil
                            .getCalampActivationEnabled()
                        // A null numberMac never equals a non-null eldEsn, so such an identifier
                        // also raises the not-activated error; with activation checking off,
                        // nothing is compared.
                        if (activationEnabled && (vbusVehicle.eldEsn == null || vbusVehicle.eldEsn != numberMac)) {
                            val errorMessage = appContext.getString(R.string.vbus_device_not_activated_message)
                            // Nothing here suppresses repeats, so every mismatching broadcast
                            // raises it again.
                            VbusService.processSubscriptionError(appContext, errorMessage, displayDeviceInactiveUi = true, disableConnection = false )
                        }
                    }
                }
            }

        }
    override fun startReader() {
        // Registered with the two-argument call on every API level; all three actions reach the
        // same receiver.
        appContext.registerReceiver(cmfEventReceiver, IntentFilter("com.calamp.mdt.cmf.action.RECEIVED_LMU_EVENT").apply {
            addAction("com.calamp.mdt.cmf.action.ACTION_RECEIVED_APP_MSG")
            addAction("com.calamp.mdt.cmf.action.RECEIVED_LMD_OTHER_MSG")
        })
    }

    override fun dispose() {
        // Pending posts and the timeout are cleared before unregistering, so queued receiver work
        // can't run against a disposed reader.
        workerHandler.removeCallbacksAndMessages(null)
        lmuTimeout?.let { if (!it.isDisposed) it.dispose() }
        try {
            appContext.unregisterReceiver(cmfEventReceiver)
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @VisibleForTesting
    internal fun receiveCmfEvent(event: CmfLmuEvent): VbusData {
        // updateTime is multiplied by 1000 before it goes to DateTime, and this one value stamps
        // both the event and the coordinates.
        val timestamp = DateTime(event.updateTime * 1000)
        vbusData.timestamp = timestamp

        try {
            // A zero coordinate becomes null, yet latlonTimestamp is still set to the event time.
            vbusData.longitude = event.longitude.parseLatOrLon()
            vbusData.latitude = event.latitude.parseLatOrLon()
            vbusData.latlonTimestamp = timestamp
        } catch (e: VtInvalidVbusDataException) {
            Log.e(TAG, "Invalid vbus coordinates")
            if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "Invalid vbus coordinates")
        }

        val data = event.accums
        // accumCount includes the skipped entries; with accumCount of 2 or less, the loop body
        // never runs.
        val adjustedCount = event.accumCount - offset

        var i = 0

        // i runs from 0 to adjustedCount - 1 and reads data[i + offset]; e.g. accumCount 5 gives
        // adjustedCount 3 and reads data[2], data[3] and data[4].
        if (adjustedCount > 0
        ) do {
            // The first four branches take indexes from cmfVariableMap and the rest are fixed;
            // branches are tried in order, so a fixed index that is also in the map goes to the
            // map branch, and a key absent from the map gives null, which never matches i.
            when (i) {
                // e.g. raw 2500 gives 2500 * 3600 / 100000 = 90.0; raw RPM 6500 gives 650.0, ODO
                // 123456 gives 123.456 and ENGHRS 100 gives 5.0.
                cmfVariableMap["SPEED"] -> vbusData.vehicleSpeedKph = data[i + offset].toDouble() * 3600 / 100000
                cmfVariableMap["RPM"] -> vbusData.engineRpm = data[i + offset].toDouble() / 10
                cmfVariableMap["ODO"] -> vbusData.odometerKm = data[i + offset].toDouble() / 1000
                cmfVariableMap["ENGHRS"] -> vbusData.engineTotalHours = data[i + offset].toDouble() / 20
                // Divides first and then truncates, e.g. 7550 gives 75.
                4 -> vbusData.fuelLevel = (data[i + offset].toDouble() / 100).toInt()
                6 -> {
                    // Raw 126 gives gear 1, which sets parkingBrake to 1; any other result, such
                    // as raw 125 giving 0, sets it to 0.
                    vbusData.transCurrentGear = data[i + offset] - 125

                    if (vbusData.transCurrentGear == 1)
                        vbusData.parkingBrake = 1
                    else
                        vbusData.parkingBrake = 0
                }
                // e.g. raw 1440 gives 90.0.
                7 -> vbusData.engineCoolantTempCelsius = data[i + offset].toDouble() / 16
                8 -> vbusData.fuelEconomy = data[i + offset].toDouble() / 1_000
                9 -> vbusData.batteryVoltage = data[i + offset].toDouble() / 1_000
                11 -> vbusData.tripOdometerKm = data[i + offset].toDouble() / 1_000
                12 -> vbusData.tripFuelUsed = data[i + offset].toDouble() / 1_000

                else -> {}
            }

            i++
            if (i >= adjustedCount) break
        } while (true)

        // Returns the same object it mutated; the receiver ignores this value and passes vbusData
        // to processVbusData instead.
        return vbusData
    }

    /**
     * Zero means no coordinate; values within ±180 pass through, and larger magnitudes are scaled
     * down, e.g. 453215000.0 becomes 45.3215.
     */
    private fun Double.parseLatOrLon(): Double? {
        if (this == 0.0) return null

        return if (abs(this) <= 180) this else this / 10000000
    }

    @VisibleForTesting
    internal fun parseVin(data: VbusData, rawVinString: String): VbusData {
        // The VIN follows "VIN:" and ends at the first NUL character
        if (!rawVinString.contains("VIN:")) return data


        // indexOf finds the first "VIN:", and + 4 skips its four characters; e.g. "xxVIN:ABC"
        // followed by a NUL yields "ABC".
        val firstVinIndex = rawVinString.indexOf("VIN:") + 4
        val endVinIndex = rawVinString.indexOf("\u0000", firstVinIndex)
        // Without a terminating NUL, data comes back untouched rather than taking the rest of the
        // string.
        if (endVinIndex < 0) return data
        data.vin = rawVinString.substring(firstVinIndex, endVinIndex)

        return data
    }

}
