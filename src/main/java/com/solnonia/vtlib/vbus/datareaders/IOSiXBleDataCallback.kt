/*
 * Receives ELD data records from the IOSiX BLE library and copies them into the reader's shared
 * vbusData on the worker handler's thread. It then runs the reader's processVbusData on the
 * result.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.os.Handler
import android.util.Log
import com.iosix.eldblelib.EldBleDataCallback
import com.iosix.eldblelib.EldBroadcast
import com.iosix.eldblelib.EldBroadcastTypes
import com.iosix.eldblelib.EldDataRecord
import com.solnonia.hos.util.toRDateTime
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.extensions.TAG

internal class IOSiXBleDataCallback(
    private val workerHandler: Handler,
    private val devicePreferences: VtDevicePreferences,
    private val reader: IOSiXBleDataReader
) : EldBleDataCallback() {

    /**
     * Only ELD_DATA_RECORD broadcasts are handled, and the copy is posted so vbusData changes on
     * the workerHandler thread. Any failure, including a broadcast that is not an EldDataRecord,
     * is logged and the record is dropped.
     */
    override fun OnDataRecord(broadcast: EldBroadcast?, iEldBroadCastType: EldBroadcastTypes?) {
        if (iEldBroadCastType == EldBroadcastTypes.ELD_DATA_RECORD) {
            workerHandler.post {
                try {
                    val eDR = broadcast as EldDataRecord
                    val timestamp = DateTime.now()

                    reader.vbusData.firmwareVersion = eDR.firmwareVersion
                    reader.vbusData.vin = eDR.vin

                    reader.vbusData.odometerKm = eDR.odometer
                    reader.vbusData.odometerKmTimestamp = timestamp

                    reader.vbusData.engineTotalHours = eDR.engineHours
                    reader.vbusData.engineTotalHoursTimestamp = timestamp

                    reader.vbusData.engineRpm = eDR.rpm
                    reader.vbusData.engineSpeedRpmTimestamp = timestamp

                    reader.vbusData.vehicleSpeedKph = eDR.speed
                    reader.vbusData.vehicleSpeedKphTimestamp = timestamp

                    // A zero latitude or longitude is stored as null. The position time comes from
                    // the record's GPS time, while all other fields share timestamp.
                    reader.vbusData.latitude = eDR.lattitude.takeIf { it != 0.0 }
                    reader.vbusData.longitude = eDR.longitude.takeIf { it != 0.0 }
                    reader.vbusData.latlonTimestamp = org.joda.time.DateTime(eDR.gpsDateTime).toRDateTime()

                    reader.vbusData.timestamp = timestamp
                    // The processed result replaces vbusData, as in
                    // GeotabSerialDataReader.populateVbus.
                    reader.vbusData = reader.processVbusData(reader.vbusData)
                } catch (e: Exception) {
                    Log.e(TAG, "failed to parse iosix data", e)
                    if (devicePreferences.isDebugMode) {
                        CrashUtils.logToDebugFile(e)
                    }
                }
            }
        }
    }

}
