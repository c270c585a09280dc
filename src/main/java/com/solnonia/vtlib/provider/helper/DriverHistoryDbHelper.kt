/*
 * Converts ELD event rows to IDriverHistory models and back, and answers the event queries needed
 * for a driver's log, change requests, unidentified-driver records and the vehicle's power state.
 * Every query declared here goes through the private query(), which puts the restState != DELETING
 * condition and its argument in front of the caller's selection. On read, most optional columns
 * fall back to 0, empty text, Duration.ZERO or DateTime(0). eventType, recordOrigin, recordStatus
 * and regulationMode must be present and valid, or reading the row throws. Filtering on
 * rejectedByUserServerIds is done in memory after the query rather than in SQL.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.util.EventTypeStringConverter
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.VtContract

/**
 * Stores the drivers' ELD events. Queries leave out rows being deleted (restState DELETING) and,
 * through the provider's default order, come back by event time.
 */
class DriverHistoryDbHelper(context: Context) : AbstractDbHelper<IDriverHistory>(
    context,
    VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI,
    VtContract.DbDriverHistory.AVAILABLE_COLUMNS
) {

    override fun cursorToModel(cursor: Cursor): IDriverHistory = DriverHistory().apply {
        setupModel(cursor, this)
        autoEventEndTimestamp = cursor.getDateTimeOrNull("autoEventEndTimestamp")
        canAdlHoursWorkShiftStart = cursor.getDateTimeOrNull("canAdlHoursWorkShiftStart")
        canAdlHoursWorkShiftEnd = cursor.getDateTimeOrNull("canAdlHoursWorkShiftEnd")
        canAdlHoursDriving = cursor.getDurationOrNull("canAdlHoursDriving")
        canAdlHoursOffDuty = cursor.getDurationOrNull("canAdlHoursOffDuty")
        canAdlHoursOnDuty = cursor.getDurationOrNull("canAdlHoursOnDuty")
        canAdlHoursSleeper = cursor.getDurationOrNull("canAdlHoursSleeper")
        // Unlike the other CAN additional-hours durations, which stay nullable, a NULL deferred
        // off-duty time reads as Duration.ZERO.
        canOffDutyTimeDeferred = cursor.getDurationOrNull("canOffDutyTimeDeferred") ?: Duration.ZERO
        certificationCount = cursor.getLongOrNull("certificationCount")?.toInt() ?: 0
        certificationDate = cursor.getStringOrNull("certificationDate")?.let { LocalDate(it) }
        changeRequestedBy = cursor.getLongOrNull("changeRequestedBy") ?: 0
        changeRequestedByName = cursor.getStringOrNull("changeRequestedByName")
        // The stored list elements are cast to Number, so a non-numeric element throws
        // ClassCastException.
        coDriverUserIds = cursor.getList("coDriverUserIds").map { (it as Number).toLong() }
        coDriverUsernames = cursor.getList("coDriverUsernames").map { it.toString() }
        dataCheck = cursor.getLongOrNull("dataCheck")?.toInt() ?: 0
        isDiagnosticIndicator = cursor.getBoolean("isDiagnosticIndicator", false)
        distanceLastGpsKm = cursor.getDoubleOrNull("distanceLastGpsKm") ?: 0.0
        engineHours = cursor.getDurationOrNull("engineHours") ?: Duration.ZERO
        editReason = cursor.getStringOrNull("editReason") ?: ""
        editTime = cursor.getDateTimeOrNull("editTime")
        eventSequenceIdentifier = cursor.getLongOrNull("eventSequenceIdentifier")
        eventTime = cursor.getDateTime("eventTime")
        // The same converter writes the column in modelToValues. A NULL value, or text the
        // converter cannot map, fails the whole read with the row's id in the message.
        eventType = EventTypeStringConverter.fromString(cursor.getStringOrNull("eventType"))
            ?: throw IllegalStateException("Unknown eventType in DriverHistory $id")
        eventTypeSpecificData = cursor.getStringOrNull("eventTypeSpecificData") ?: ""
        // A NULL gpsSource leaves the model's default value in place, but an unknown name makes
        // valueOf throw. odometerSource below works the same way.
        cursor.getStringOrNull("gpsSource")?.let { gpsSource = GpsSource.valueOf(it) }
        location = cursor.getStringOrNull("location") ?: ""
        latitude = cursor.getDoubleOrNull("latitude") ?: 0.0
        longitude = cursor.getDoubleOrNull("longitude") ?: 0.0
        isMalfunctionIndicator = cursor.getBoolean("isMalfunctionIndicator", false)
        note = cursor.getStringOrNull("note") ?: ""
        note2 = cursor.getList("note2").map { it.toString() }
        odometerKm = cursor.getDoubleOrNull("odometerKm") ?: 0.0
        driveDistance = cursor.getDoubleOrNull("driveDistance") ?: 0.0
        cursor.getStringOrNull("odometerSource")?.let { odometerSource = OdometerSource.valueOf(it) }
        recordOrigin = RecordOrigin.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("recordOrigin")))
        recordStatus = RecordStatus.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("recordStatus")))
        rejectionReason = cursor.getStringOrNull("rejectionReason") ?: ""
        regulationMode = RegulationMode.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("regulationMode")))
        relatedUuid = cursor.getUuidOrNull("relatedUuid")
        shippingDocsManifestNo = cursor.getStringOrNull("shippingDocsManifestNo")
        speedKph = cursor.getDoubleOrNull("speedKph") ?: 0.0
        state = cursor.getStringOrNull("state")?.let { StateCountry.valueOf(it) }
        trailerNumbers = cursor.getStringOrNull("trailerNumbers") ?: ""
        userServerId = cursor.getLongOrNull("userServerId") ?: 0
        username = cursor.getStringOrNull("username") ?: ""
        vehicleAssetId = cursor.getLongOrNull("vehicleAssetId")
        vin = cursor.getStringOrNull("vin") ?: ""
        deletedAt = cursor.getDateTimeOrNull("deletedAt")
        isDriverEdit = cursor.getBoolean("isDriverEdit", false)
        modifiedAt = cursor.getDateTimeOrNull("modifiedAt")
        uuid = cursor.getUuidOrNull("uuid")
        // A NULL validBeginTime becomes DateTime(0), while validEndTime stays null.
        validBeginTime = cursor.getDateTimeOrNull("validBeginTime") ?: DateTime(0)
        validEndTime = cursor.getDateTimeOrNull("validEndTime")
        // mapTo adds the ids into the model's existing collection instead of assigning a new one,
        // so that collection must already exist and be mutable on a new DriverHistory.
        cursor.getList("rejectedByUserServerIds").mapTo(rejectedByUserServerIds) { (it as Number).toLong() }
    }

    override fun modelToValues(model: IDriverHistory): ContentValues = setupValues(model).apply {
        putNull("autoEventEndTimestamp", model.autoEventEndTimestamp)
        putNull("canAdlHoursWorkShiftStart", model.canAdlHoursWorkShiftStart)
        putNull("canAdlHoursWorkShiftEnd", model.canAdlHoursWorkShiftEnd)
        putNull("canAdlHoursDriving", model.canAdlHoursDriving)
        putNull("canAdlHoursOffDuty", model.canAdlHoursOffDuty)
        putNull("canAdlHoursOnDuty", model.canAdlHoursOnDuty)
        putNull("canAdlHoursSleeper", model.canAdlHoursSleeper)
        putNull("canOffDutyTimeDeferred", model.canOffDutyTimeDeferred)
        put("certificationCount", model.certificationCount)
        putNull("certificationDate", model.certificationDate)
        put("changeRequestedBy", model.changeRequestedBy)
        putNull("changeRequestedByName", model.changeRequestedByName)
        putList("coDriverUserIds", model.coDriverUserIds)
        putList("coDriverUsernames", model.coDriverUsernames)
        put("dataCheck", model.dataCheck)
        putNull("isDiagnosticIndicator", model.isDiagnosticIndicator)
        put("distanceLastGpsKm", model.distanceLastGpsKm)
        putNull("engineHours", model.engineHours)
        put("editReason", model.editReason)
        putNull("editTime", model.editTime)
        putNull("eventSequenceIdentifier", model.eventSequenceIdentifier)
        putNull("eventTime", model.eventTime)
        // The event type is written as the converter's string, not the enum name. Queries on
        // eventType must convert their values the same way, as getLastVehiclePowerEvent does.
        put("eventType", EventTypeStringConverter.toString(model.eventType))
        put("eventTypeSpecificData", model.eventTypeSpecificData)
        putNull("gpsSource", model.gpsSource)
        put("location", model.location)
        put("latitude", model.latitude)
        put("longitude", model.longitude)
        putNull("isMalfunctionIndicator", model.isMalfunctionIndicator)
        put("note", model.note)
        putList("note2", model.note2)
        put("odometerKm", model.odometerKm)
        put("driveDistance", model.driveDistance)
        putNull("odometerSource", model.odometerSource)
        putNull("recordOrigin", model.recordOrigin)
        putNull("recordStatus", model.recordStatus)
        put("rejectionReason", model.rejectionReason)
        putNull("regulationMode", model.regulationMode)
        putNull("relatedUuid", model.relatedUuid)
        putNull("shippingDocsManifestNo", model.shippingDocsManifestNo)
        put("speedKph", model.speedKph)
        putNull("state", model.state)
        put("trailerNumbers", model.trailerNumbers)
        put("userServerId", model.userServerId)
        put("username", model.username)
        putNull("vehicleAssetId", model.vehicleAssetId)
        put("vin", model.vin)
        putNull("deletedAt", model.deletedAt)
        putNull("isDriverEdit", model.isDriverEdit)
        putNull("modifiedAt", model.modifiedAt)
        putNull("uuid", model.uuid)
        putNull("validBeginTime", model.validBeginTime)
        putNull("validEndTime", model.validEndTime)
        putList("rejectedByUserServerIds", model.rejectedByUserServerIds)
    }

    /**
     * The caller's selection is joined with AND and no parentheses, so a selection that contains
     * OR must bring its own parentheses. For example, query("userServerId = ?", listOf(7)) sends
     * "restState != ? AND userServerId = ?" with the arguments ["DELETING", "7"]. Every argument
     * is passed through toString().
     */
    private fun query(selection: String, args: List<Any>, sortOrder: String? = null): MutableList<IDriverHistory> =
        getListCloseCursor(contentResolver.query(uri, null, "restState != ? AND $selection",
            (listOf<Any>(RestState.DELETING.name) + args).map { it.toString() }.toTypedArray(), sortOrder))

    /** Every stored event of the user, oldest first. */
    fun getAll(userServerId: Long): List<IDriverHistory> = query("userServerId = ?", listOf(userServerId))

    /** The user's events recorded on the vehicle (the unidentified driver's log of that vehicle), oldest first. */
    fun getAll(userServerId: Long, vehicleAssetId: Long): List<IDriverHistory> =
        query("userServerId = ? AND vehicleAssetId = ?", listOf(userServerId, vehicleAssetId))

    /** The user's copy of an event shared between co-drivers. */
    fun getByUuid(userServerId: Long, uuid: java.util.UUID?): IDriverHistory? =
        query("userServerId = ? AND uuid = ?", listOf(userServerId, uuid.toString())).firstOrNull()

    /** Edits proposed to the user (by the carrier or from the unidentified driver) and not yet rejected by them. */
    fun getChangeRequests(userServerId: Long): MutableList<IDriverHistory> =
        query("userServerId = ? AND recordStatus = ?", listOf(userServerId, RecordStatus.InactiveChangeRequested.name))
            .filterTo(mutableListOf()) { userServerId !in it.rejectedByUserServerIds }

    /**
     * Events the unidentified driver recorded on the vehicle, from [fromTime] on; those [userServerId]
     * rejected are left out.
     */
    fun getUnidentifiedDriverRecords(
        vehicleAssetId: Long,
        unidentifiedUserServerId: Long,
        userServerId: Long? = null,
        fromTime: DateTime? = null,
        onlyActive: Boolean = false
    ): List<IDriverHistory> {
        // eventTime is compared as milliseconds. A null fromTime becomes 0, which includes every
        // event from the start.
        var selection = "userServerId = ? AND vehicleAssetId = ? AND eventTime >= ?"
        val args = mutableListOf<Any>(unidentifiedUserServerId, vehicleAssetId, fromTime?.millis ?: 0L)
        // The status condition is added only when onlyActive is set, and its argument is appended
        // in the same order as its placeholder.
        if (onlyActive) {
            selection += " AND recordStatus = ?"
            args.add(RecordStatus.Active.name)
        }
        // A null userServerId keeps every record. Given 5, a record whose rejectedByUserServerIds
        // contains 5 is dropped.
        return query(selection, args).filter { userServerId == null || userServerId !in it.rejectedByUserServerIds }
    }

    /**
     * This loads and filters every matching record and returns the size of the result, so it costs
     * as much as the full query.
     */
    fun getUnidentifiedDriverRecordsCount(
        vehicleAssetId: Long,
        unidentifiedUserServerId: Long,
        userServerId: Long? = null,
        fromTime: DateTime? = null,
        onlyActive: Boolean = false
    ): Int = getUnidentifiedDriverRecords(vehicleAssetId, unidentifiedUserServerId, userServerId, fromTime, onlyActive).size

    /** The user's latest active duty status on the vehicle. */
    fun getLastHistoryDutyByAssetId(userServerId: Long, vehicleAssetId: Long): IDriverHistory? =
        query("userServerId = ? AND vehicleAssetId = ? AND recordStatus = ?",
            listOf(userServerId, vehicleAssetId, RecordStatus.Active.name), "eventTime DESC")
            .firstOrNull { it.eventType.isDutyStatus() }

    /** The vehicle's latest active engine power-up or shut-down, whoever was driving. */
    fun getLastVehiclePowerEvent(vehicleAssetId: Long): IDriverHistory? {
        // The four power types are turned into their stored strings so they match the column
        // written by modelToValues.
        val powerTypes = listOf(EventType.powerOn, EventType.powerOnRP, EventType.powerOff, EventType.powerOffRP)
            .map { EventTypeStringConverter.toString(it) }
        // The four "?" placeholders take the four power types in order. "LIMIT 1" is added to the
        // sort order so that only the newest row is returned, and no userServerId condition is
        // used, so an event from any driver counts.
        return query("vehicleAssetId = ? AND recordStatus = ? AND eventType IN (?, ?, ?, ?)",
            listOf<Any>(vehicleAssetId, RecordStatus.Active.name) + powerTypes, "eventTime DESC LIMIT 1").firstOrNull()
    }
}
