/*
 * Maps vehicle bus readings between VbusData and rows of the vbus-data provider table. It also
 * runs two queries on that table: pruning readings older than a given time and fetching a
 * vehicle's latest reading. Common fields go through setupModel and setupValues. Each remaining
 * property is written with putNull and read back with a nullable getter under the same column
 * name, so adding a property means changing both methods with matching names.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.VtContract

class VbusDataDbHelper(context: Context) : AbstractDbHelper<VbusData>(context, VtContract.DbVbusData.VBUS_DATA_CONTENT_URI, VtContract.DbVbusData.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): VbusData {
        val model = VbusData()
        setupModel(cursor, model)

        model.vehicleAssetId = cursor.getLongOrNull("vehicleAssetId")
        model.driverHistoryId = cursor.getLongOrNull("driverHistoryId")
        model.batteryVoltage = cursor.getDoubleOrNull("batteryVoltage")
        model.engineRpm = cursor.getDoubleOrNull("engineRpm")
        model.engineCoolantTempCelsius = cursor.getDoubleOrNull("engineCoolantTempCelsius")
        model.engineOilPressurekPa = cursor.getDoubleOrNull("engineOilPressurekPa")
        model.engineTotalHours = cursor.getDoubleOrNull("engineTotalHours")
        model.fuelEconomy = cursor.getDoubleOrNull("fuelEconomy")
        model.totalFuelUsed = cursor.getDoubleOrNull("totalFuelUsed")
        model.fuelRate = cursor.getDoubleOrNull("fuelRate")
        model.highResOdometerKm = cursor.getDoubleOrNull("highResOdometerKm")
        model.ignition = cursor.getBooleanOrNull("ignition")
        model.latitude = cursor.getDoubleOrNull("latitude")
        model.longitude = cursor.getDoubleOrNull("longitude")
        model.odometerKm = cursor.getDoubleOrNull("odometerKm")
        // parkingBrake and transCurrentGear are read as nullable longs and narrowed to Int,
        // keeping null when the column is null.
        model.parkingBrake = cursor.getLongOrNull("parkingBrake")?.toInt()
        model.ptoStatus = cursor.getBooleanOrNull("ptoStatus")
        model.seatBelt = cursor.getBooleanOrNull("seatBelt")
        model.throttle = cursor.getDoubleOrNull("throttle")
        model.timestamp = cursor.getDateTimeOrNull("timestamp")
        model.transCurrentGear = cursor.getLongOrNull("transCurrentGear")?.toInt()
        model.tripOdometerKm = cursor.getDoubleOrNull("tripOdometerKm")
        // Only userServerId falls back to a value: a null column becomes 0L instead of null.
        model.userServerId = cursor.getLongOrNull("userServerId") ?: 0L
        model.vehicleSpeedKph = cursor.getDoubleOrNull("vehicleSpeedKph")
        model.vin = cursor.getStringOrNull("vin")

        return model
    }

    override fun modelToValues(model: VbusData): ContentValues {
        return setupValues(model).apply {
            // Column names here must match the keys in cursorToModel; timestamp and vehicleAssetId
            // are also used by the query selections below.
            putNull("vehicleAssetId", model.vehicleAssetId)
            putNull("batteryVoltage", model.batteryVoltage)
            putNull("driverHistoryId", model.driverHistoryId)
            putNull("engineCoolantTempCelsius", model.engineCoolantTempCelsius)
            putNull("engineOilPressurekPa", model.engineOilPressurekPa)
            putNull("engineRpm", model.engineRpm)
            putNull("engineTotalHours", model.engineTotalHours)
            putNull("fuelEconomy", model.fuelEconomy)
            putNull("fuelRate", model.fuelRate)
            putNull("totalFuelUsed", model.totalFuelUsed)
            putNull("highResOdometerKm", model.highResOdometerKm)
            putNull("ignition", model.ignition)
            putNull("latitude", model.latitude)
            putNull("longitude", model.longitude)
            putNull("odometerKm", model.odometerKm)
            putNull("parkingBrake", model.parkingBrake)
            putNull("ptoStatus", model.ptoStatus)
            putNull("seatBelt", model.seatBelt)
            putNull("timestamp", model.timestamp)
            putNull("throttle", model.throttle)
            putNull("tripOdometerKm", model.tripOdometerKm)
            putNull("transCurrentGear", model.transCurrentGear)
            putNull("userServerId", model.userServerId)
            putNull("vehicleSpeedKph", model.vehicleSpeedKph)
            putNull("vin", model.vin)
        }
    }

    fun deleteAllBeforeTimestamp(dateTime: DateTime) {
        // The cutoff is strict: with dateTime.millis of 1000, a reading stamped 999 is deleted and
        // one stamped 1000 is kept.
        val timestampSelection = arrayOf(dateTime.millis.toString())
        contentResolver.delete(VtContract.DbVbusData.VBUS_DATA_CONTENT_URI, "timestamp <?", timestampSelection)
    }

    fun getNewestForVehicle(vehicleAssetId: Long): VbusData? {
        val selection = arrayOf("restState!=?", "vehicleAssetId==?")
        val selectionArgs = arrayOf(RestState.DELETING.name, vehicleAssetId.toString())
        // The clauses join into "restState!=? and vehicleAssetId==?" with the arguments in the
        // same order, so readings marked DELETING are left out; the sort string appends LIMIT 1
        // after the descending timestamp order to ask for just the newest row.
        val cursor = contentResolver.query(VtContract.DbVbusData.VBUS_DATA_CONTENT_URI, null, TextUtils.join(" and ", selection), selectionArgs, "timestamp DESC LIMIT 1")
        return getOneCloseCursor(cursor)
    }
}
