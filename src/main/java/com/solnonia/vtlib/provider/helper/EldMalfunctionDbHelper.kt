/*
 * Maps malfunction and diagnostic rows to and from EldMalfunction models and answers filtered
 * queries against a single content URI. cursorToModel and modelToValues are the two conversion
 * hooks the base helper uses, and every query here builds an "and"-joined selection whose "?"
 * placeholders are filled, in order, by a parallel string array. Nearly every read drops rows
 * whose restState is DELETING, and the "active" queries also require a null endTimestamp. The
 * Observable variants build their selection when called but run the query only on subscription, on
 * the io scheduler. Writes go either through a batch of provider operations or a single bulk
 * update.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.getName
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.util.EventTypeStringConverter
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.VtContract.DbEldMalfunction.Companion.AVAILABLE_COLUMNS
import com.solnonia.vtlib.provider.VtContract.DbEldMalfunction.Companion.ELD_MALFUNCTION_CONTENT_URI
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.TAG
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class EldMalfunctionDbHelper(context: Context) :
    AbstractDbHelper<EldMalfunction>(context, ELD_MALFUNCTION_CONTENT_URI, AVAILABLE_COLUMNS) {

    /**
     * Reads columns by name, so column order in the cursor does not matter. Nullable columns fall
     * back to defaults (serverId 0, versionNum 1, description empty, restState NONE), while
     * eventType has no fallback and aborts the whole read.
     */
    override fun cursorToModel(cursor: Cursor): EldMalfunction {
        return EldMalfunction.Builder().apply {
            id = cursor.getLong(cursor.getColumnIndex("_id"))
            serverId = cursor.getLongOrNull("serverId") ?: 0
            lastChangedDate = cursor.getDateTime("lastChangedDate")
            val restStateIndex = cursor.getColumnIndex("restState")
            // A null column and a string that EnumUtils cannot match (it is given null as the
            // default) both end at RestState.NONE through the elvis operator.
            restState = (
                if (!cursor.isNull(restStateIndex))
                    EnumUtils.getEnum(RestState::class.java, cursor.getString(restStateIndex), null)
                else null
            ) ?: RestState.NONE
            versionNum = cursor.getLongOrNull("versionNum") ?: 1
            vehicleAssetId = cursor.getLong(cursor.getColumnIndex("vehicleAssetId"))
            beginTimestamp = cursor.getDateTime("beginTimestamp")
            description = cursor.getStringOrNull("description") ?: ""
            driverHistoryUuid = cursor.getUuidOrNull("driverHistoryUUID")
            endTimestamp = cursor.getDateTimeOrNull("endTimestamp")
            // A stored value the converter cannot turn into an EventType yields null here, and the
            // RuntimeException then fails the read instead of building a model without a type.
            eventType =
                EventTypeStringConverter.fromString(
                    cursor.getString(cursor.getColumnIndex("eventType"))
                )
                    ?: throw RuntimeException("eventType must be non null")
            userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        }.build()
    }

    /**
     * Starts from the values produced by setupValues on the model and adds the
     * malfunction-specific columns on top. beginTimestamp is stored as epoch millis, which is the
     * form the range queries below compare against.
     */
    override fun modelToValues(eldMalfunction: EldMalfunction): ContentValues =
        eldMalfunction.setupValues().apply {
            put("vehicleAssetId", eldMalfunction.vehicleAssetId)
            put("beginTimestamp", eldMalfunction.beginTimestamp.millis)
            putNull("description", eldMalfunction.description)
            putNull("driverHistoryUUID", eldMalfunction.driverHistoryUUID)
            putNull("endTimestamp", eldMalfunction.endTimestamp)
            // eventType is written through getName, the same form every selection in this class
            // compares against, so reads and writes must keep using that conversion.
            putNull("eventType", eldMalfunction.eventType.getName())
            put("userServerId", eldMalfunction.userServerId)
        }

    /**
     * Returns null without querying when timeStamp is null. Otherwise it matches the begin time
     * exactly to the millisecond for one vehicle and event type, and the sort argument carries a
     * LIMIT 1 suffix so at most one row comes back.
     */
    fun getByEventTypeAndTimestamp(
        vehicleAssetId: Long, eventType: EventType, timeStamp: DateTime?
    ): EldMalfunction? {
        return timeStamp?.let {
            val selection = mutableListOf<String>()
            selection.add("vehicleAssetId==?")
            selection.add("beginTimestamp==?")
            selection.add("eventType==?")
            selection.add("restState!=?")
            getOneCloseCursor(
                contentResolver.query(
                    ELD_MALFUNCTION_CONTENT_URI,
                    null,
                    selection.joinToString(" and "),
                    arrayOf(
                        vehicleAssetId.toString(),
                        timeStamp.millis.toString(),
                        eventType.getName(),
                        RestState.DELETING.name
                    ),
                    "${VtContract.VtCols.SORT_ORDER} LIMIT 1"
                )
            )
        }
    }

    /**
     * Overlap query: a row matches when it begins at or before the range end and either ends after
     * the range begin or is still open. For example, with begin=1000 and end=2000, a row spanning
     * 500 to 1500 matches, an open row starting at 1800 matches, a row spanning 500 to 900 does
     * not, and a row starting at 2500 does not.
     */
    fun getByEventTypeAndRange(
        eventType: EventType,
        beginTimestamp: DateTime,
        endTimestamp: DateTime,
        vehicleAssetId: Long
    ): MutableList<EldMalfunction> {
        val selection = mutableListOf<String>()
        selection.add("vehicleAssetId==?")
        selection.add("eventType==?")
        selection.add("beginTimestamp<=?")
        // The NULL branch keeps malfunctions that are still open, since they overlap any range
        // that starts before now.
        selection.add("(endTimestamp>? OR endTimestamp IS NULL)")
        selection.add("restState!=?")
        return getListCloseCursor(
            contentResolver.query(
                ELD_MALFUNCTION_CONTENT_URI,
                null,
                selection.joinToString(" and "),
                // Order by begin timestamp desc
                arrayOf(
                    vehicleAssetId.toString(),
                    eventType.getName(),
                    endTimestamp.millis.toString(),
                    beginTimestamp.millis.toString(),
                    RestState.DELETING.name
                ), "beginTimestamp DESC"
            )
        )
    }

    /**
     * Unlike getByEventTypeAndRange, this requires the begin time itself to fall inside the
     * inclusive range, and it fixes the type to diagPower. A diagnostic that began before the
     * range and is still open is therefore not returned.
     */
    fun getPowerDiagsByRange(
        beginTimestamp: DateTime,
        endTimestamp: DateTime,
        vehicleAssetId: Long
    ): MutableList<EldMalfunction> {
        val selection = mutableListOf<String>()
        selection.add("vehicleAssetId==?")
        selection.add("eventType==?")
        selection.add("beginTimestamp>=?")
        selection.add("beginTimestamp<=?")
        selection.add("restState!=?")
        return getListCloseCursor(
            contentResolver.query(
                ELD_MALFUNCTION_CONTENT_URI,
                null,
                selection.joinToString(" and "),
                // Order by begin timestamp desc
                arrayOf(
                    vehicleAssetId.toString(),
                    EventType.diagPower.getName(),
                    beginTimestamp.millis.toString(),
                    endTimestamp.millis.toString(),
                    RestState.DELETING.name
                ), "beginTimestamp DESC"
            )
        )
    }

    /**
     * Closes the previous open VBUS record for the vehicle at the given timestamp and inserts the
     * new one, so at most one record is left open by this path. vehicleAssetId must not be null:
     * the !! throws before any query or write.
     */
    fun insertVbusConnectionStatus(
        newEvent: EldMalfunction,
        timestamp: DateTime,
        userServerId: Long,
        vehicleAssetId: Long?
    ) {
        // End the last open VBUS connection at this timestamp before inserting the new one
        val lastOfThisEvent = getLastByEventType(vehicleAssetId!!, EventType.vbusConnected)
        val ops = ArrayList<ContentProviderOperationWithModel>()
        // Only a record that is still open is closed. If the latest record already has an end
        // time, it is left alone and only the insert happens.
        if ((lastOfThisEvent != null) && lastOfThisEvent.endTimestamp == null) {
            // Builds a copy of the last record with the end time set, so the update operation
            // carries the whole model rather than a single column.
            EldMalfunction.Builder(lastOfThisEvent).apply {
                endTimestamp(timestamp)
            }.build().let { ops.addUpdateOperations(it) }
        }
        // The vehicle, begin time and user from the arguments override whatever the caller put on
        // newEvent.
        EldMalfunction.Builder(newEvent).apply {
            vehicleAssetId(vehicleAssetId)
            beginTimestamp(timestamp)
            userServerId(userServerId)
        }.build().let { ops.addInsertOperations(it) }
        CrashUtils.logToDebugFile(this.TAG, "VBUS Connected")
        // The update is added to ops before the insert, and both are handed to applyBatch together
        // in that order.
        AppUtils.applyBatch(contentResolver, ops)
    }

    /**
     * Stamps the current time as the end of every open vbusConnected row. The selection has no
     * vehicle or restState filter, so open rows for all vehicles are closed. Returns the count the
     * resolver reports as updated.
     */
    fun endVbusConnectionStatus(): Int {
        val values = ContentValues()
        values.put("endTimestamp", DateTime.now().millis)
        val selection = mutableListOf<String>()
        selection.add(
            "eventType in ('${EventType.vbusConnected.getName()}','${EventType.vbusConnected.getName()}')"
        )
        selection.add("endTimestamp IS NULL")
        CrashUtils.logToDebugFile(this.TAG, "VBUS Disconnected")
        return contentResolver.update(
            ELD_MALFUNCTION_CONTENT_URI,
            values,
            selection.joinToString(" and "),
            null
        )
    }

    /**
     * Checks for an open malfunction of any of the seven malfunction types on one vehicle. Only
     * existence matters, so the sort argument carries LIMIT 1 and the row is compared against
     * null.
     */
    fun hasAnyMalfunctions(vehicleAssetId: Long): Boolean {
        val selection = mutableListOf<String>()
        // The event type names are inlined as quoted literals rather than bound, so only
        // vehicleAssetId and the DELETING name fill the two placeholders that follow.
        selection.add(
            "eventType in ('${EventType.malPower.getName()}','${EventType.malSync.getName()}'," +
                    "'${EventType.malTime.getName()}','${EventType.malPos.getName()}'," +
                    "'${EventType.malRecord.getName()}','${EventType.malTransfer.getName()}'," +
                    "'${EventType.malOther.getName()}')"
        )
        selection.add("vehicleAssetId==?")
        selection.add("restState!=?")
        selection.add("endTimestamp IS NULL")
        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            selection.joinToString(" and "),
            arrayOf(vehicleAssetId.toString(), RestState.DELETING.name),
            "${VtContract.VtCols.SORT_ORDER} LIMIT 1"
        )
        return getOneCloseCursor(cursor) != null
    }

    /**
     * Same filter as hasAnyMalfunctions but without the row limit, returning every open
     * malfunction for the vehicle in the shared sort order.
     */
    fun getAnyMalfunctions(vehicleAssetId: Long): MutableList<EldMalfunction> {
        val selection = mutableListOf<String>()
        selection.add(
            "eventType in ('${EventType.malPower.getName()}','${EventType.malSync.getName()}'," +
                    "'${EventType.malTime.getName()}','${EventType.malPos.getName()}'," +
                    "'${EventType.malRecord.getName()}','${EventType.malTransfer.getName()}'," +
                    "'${EventType.malOther.getName()}')"
        )
        selection.add("vehicleAssetId==?")
        selection.add("restState!=?")
        selection.add("endTimestamp IS NULL")
        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            selection.joinToString(" and "),
            arrayOf(vehicleAssetId.toString(), RestState.DELETING.name),
            VtContract.VtCols.SORT_ORDER
        )
        return getListCloseCursor(cursor)
    }

    /**
     * Open malfunctions across several vehicles that began at or before end. For example, ids [3,
     * 7] become "vehicleAssetId in (3, 7)", inlined because the number of ids varies. Only end and
     * the DELETING name are bound, in that order.
     */
    fun getAllActiveMalfunctionsObservable(
        vehicleAssetIds: Collection<Long>,
        end: DateTime
    ): Observable<MutableList<EldMalfunction>> {
        val selection = mutableListOf<String>()
        selection.add(
            "eventType in ('${EventType.malPower.getName()}','${EventType.malSync.getName()}'," +
                    "'${EventType.malTime.getName()}','${EventType.malPos.getName()}'," +
                    "'${EventType.malRecord.getName()}','${EventType.malTransfer.getName()}'," +
                    "'${EventType.malOther.getName()}')"
        )
        selection.add("vehicleAssetId in (${vehicleAssetIds.joinToString()})")
        selection.add("beginTimestamp <= ?")
        selection.add("restState!=?")
        selection.add("endTimestamp IS NULL")
        // fromCallable defers the query until subscription, and each new subscriber runs it again.
        // The selection list above is captured, so later calls to this method do not affect an
        // earlier Observable.
        return Observable.fromCallable {
            val cursor = contentResolver.query(
                ELD_MALFUNCTION_CONTENT_URI,
                null,
                selection.joinToString(" and "),
                arrayOf(end.millis.toString(), RestState.DELETING.name),
                VtContract.VtCols.SORT_ORDER
            )
            getListCloseCursor(cursor)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Deferred form of hasAnyMalfunctions: emits a single true or false from the io scheduler once
     * subscribed.
     */
    fun getHasMalfunctionsObservable(vehicleAssetId: Long): Observable<Boolean> {
        val selection = mutableListOf<String>()
        selection.add(
            "eventType in ('${EventType.malPower.getName()}','${EventType.malSync.getName()}'," +
                    "'${EventType.malTime.getName()}','${EventType.malPos.getName()}'," +
                    "'${EventType.malRecord.getName()}','${EventType.malTransfer.getName()}'," +
                    "'${EventType.malOther.getName()}')"
        )
        selection.add("vehicleAssetId==?")
        selection.add("restState!=?")
        selection.add("endTimestamp IS NULL")
        return Observable.fromCallable {
            val cursor = contentResolver.query(
                ELD_MALFUNCTION_CONTENT_URI,
                null,
                selection.joinToString(" and "),
                arrayOf(vehicleAssetId.toString(), RestState.DELETING.name),
                "${VtContract.VtCols.SORT_ORDER} LIMIT 1"
            )
            getOneCloseCursor(cursor) != null
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Checks for an open diagnostic on the vehicle that belongs to vehicleUserId. diagUnidentified
     * rows count whatever their userServerId, because the OR clause lets that type through for any
     * user.
     */
    fun getHasDiagnosticsObservable(
        vehicleUserId: Long,
        vehicleAssetId: Long
    ): Observable<Boolean> {
        val selection = mutableListOf<String>()
        selection.add(
            "eventType in ('${EventType.diagPower.getName()}','${EventType.diagSync.getName()}'," +
                    "'${EventType.diagMissing.getName()}','${EventType.diagTransfer.getName()}'," +
                    "'${EventType.diagUnidentified.getName()}','${EventType.diagOther.getName()}')"
        )
        // The parentheses keep the OR from binding to the surrounding "and" terms. Without them,
        // an unidentified diagnostic would match regardless of vehicle, restState or end time.
        selection.add("(userServerId==? OR eventType=='${EventType.diagUnidentified.getName()}')")
        selection.add("vehicleAssetId==?")
        selection.add("restState!=?")
        selection.add("endTimestamp IS NULL")
        return Observable.fromCallable {
            val cursor = contentResolver.query(
                ELD_MALFUNCTION_CONTENT_URI,
                null,
                selection.joinToString(" and "),
                arrayOf(
                    vehicleUserId.toString(),
                    vehicleAssetId.toString(),
                    RestState.DELETING.name
                ),
                "${VtContract.VtCols.SORT_ORDER} LIMIT 1"
            )
            getOneCloseCursor(cursor) != null
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Blocking version of getHasDiagnosticsObservable with the same user-or-unidentified rule,
     * running the query on the calling thread.
     */
    fun hasAnyDiagnostics(userServerId: Long, vehicleAssetId: Long): Boolean {
        val selection = mutableListOf<String>()
        selection.add(
            "eventType in ('${EventType.diagPower.getName()}','${EventType.diagSync.getName()}'," +
                    "'${EventType.diagMissing.getName()}','${EventType.diagTransfer.getName()}'," +
                    "'${EventType.diagUnidentified.getName()}','${EventType.diagOther.getName()}')"
        )
        selection.add("(userServerId==? OR eventType=='${EventType.diagUnidentified.getName()}')")
        selection.add("vehicleAssetId==?")
        selection.add("restState!=?")
        selection.add("endTimestamp IS NULL")
        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            selection.joinToString(" and "),
            arrayOf(
                userServerId.toString(), vehicleAssetId.toString(), RestState.DELETING.name
            ),
            "${VtContract.VtCols.SORT_ORDER} LIMIT 1"
        )
        return getOneCloseCursor(cursor) != null
    }

    /**
     * Lists all open diagnostics matching the same filter as hasAnyDiagnostics, without a row
     * limit.
     */
    fun getAnyDiagnostics(userServerId: Long, vehicleAssetId: Long): MutableList<EldMalfunction> {
        val selection = mutableListOf<String>()
        selection.add(
            "eventType in ('${EventType.diagPower.getName()}','${EventType.diagSync.getName()}'," +
                    "'${EventType.diagMissing.getName()}','${EventType.diagTransfer.getName()}'," +
                    "'${EventType.diagUnidentified.getName()}','${EventType.diagOther.getName()}')"
        )
        selection.add("(userServerId==? OR eventType=='${EventType.diagUnidentified.getName()}')")
        selection.add("vehicleAssetId==?")
        selection.add("restState!=?")
        selection.add("endTimestamp IS NULL")
        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            selection.joinToString(" and "),
            arrayOf(
                userServerId.toString(), vehicleAssetId.toString(), RestState.DELETING.name
            ),
            VtContract.VtCols.SORT_ORDER
        )
        return getListCloseCursor(cursor)
    }

    /**
     * Multi-vehicle form of getAnyDiagnostics, restricted to rows that began at or before end.
     * Vehicle ids are inlined, so the bound values are only userId, end millis and the DELETING
     * name.
     */
    fun getAllActiveDiagnosticsObservable(
        userId: Long,
        vehicleAssetIds: Collection<Long>,
        end: DateTime
    ): Observable<MutableList<EldMalfunction>> {
        val selection = mutableListOf<String>()
        selection.add(
            "eventType in ('${EventType.diagPower.getName()}','${EventType.diagSync.getName()}'," +
                    "'${EventType.diagMissing.getName()}','${EventType.diagTransfer.getName()}'," +
                    "'${EventType.diagUnidentified.getName()}','${EventType.diagOther.getName()}')"
        )
        selection.add("(userServerId==? OR eventType=='${EventType.diagUnidentified.getName()}')")
        selection.add("vehicleAssetId in (${vehicleAssetIds.joinToString()})")
        selection.add("beginTimestamp <= ?")
        selection.add("restState!=?")
        selection.add("endTimestamp IS NULL")
        return Observable.fromCallable {
            val cursor = contentResolver.query(
                ELD_MALFUNCTION_CONTENT_URI,
                null,
                selection.joinToString(" and "),
                arrayOf(
                    userId.toString(),
                    end.millis.toString(),
                    RestState.DELETING.name
                ),
                VtContract.VtCols.SORT_ORDER
            )
            getListCloseCursor(cursor)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Open records of the given types for one vehicle. At least one event type is required:
     * eventTypes[0] throws on an empty vararg.
     */
    fun getActiveMalfunctions(
        vehicleAssetId: Long,
        vararg eventTypes: EventType
    ): MutableList<EldMalfunction> {
        // Builds the IN list by hand. The first name opens the list, each later index appends a
        // comma and its quoted name, and the closing parenthesis is added last. For example, two
        // types give "eventType in ('<first>','<second>')".
        var selectionString = "eventType in ('${eventTypes[0].getName()}'"
        eventTypes.forEachIndexed { i, nextEventType ->
            if (i != 0) {
                selectionString += ",'${nextEventType.getName()}'"
            }
        }
        selectionString += ")"
        val selection = mutableListOf<String>()
        selection.add(selectionString)
        selection.add("vehicleAssetId==?")
        selection.add("restState!=?")
        selection.add("endTimestamp IS NULL")
        return getListCloseCursor(
            contentResolver.query(
                ELD_MALFUNCTION_CONTENT_URI,
                null,
                selection.joinToString(" and "),
                arrayOf(vehicleAssetId.toString(), RestState.DELETING.name),
                VtContract.VtCols.SORT_ORDER
            )
        )
    }

    /**
     * Latest record of the type by begin time, whether open or closed. insertVbusConnectionStatus
     * relies on this to find the record it may need to close.
     */
    fun getLastByEventType(vehicleAssetId: Long, eventType: EventType): EldMalfunction? {
        val selection = mutableListOf<String>()
        selection.add("eventType==?")
        selection.add("vehicleAssetId==?")
        selection.add("restState!=?")
        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            selection.joinToString(" and "),
            arrayOf(eventType.getName(), vehicleAssetId.toString(), RestState.DELETING.name),
            "beginTimestamp DESC LIMIT 1"
        )
        return getOneCloseCursor(cursor)
    }


    /**
     * Newest-first list of up to limit records of one type. limit is inlined into the sort
     * argument, not bound as a value.
     */
    fun getByEventType(
        vehicleAssetId: Long,
        eventType: EventType,
        limit: Int
    ): MutableList<EldMalfunction> {
        val selection = mutableListOf<String>()
        selection.add("eventType==?")
        selection.add("vehicleAssetId==?")
        selection.add("restState!=?")
        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            selection.joinToString(" and "),
            arrayOf(eventType.getName(), vehicleAssetId.toString(), RestState.DELETING.name),
            "beginTimestamp DESC LIMIT $limit"
        )
        return getListCloseCursor(cursor)
    }

    /**
     * True when the vehicle has an open record of exactly this type. Closed records and rows being
     * deleted are ignored.
     */
    fun hasMalfunction(vehicleAssetId: Long, eventType: EventType): Boolean {
        val selection = mutableListOf<String>()
        selection.add("eventType==?")
        selection.add("vehicleAssetId==?")
        selection.add("restState!=?")
        selection.add("endTimestamp IS NULL")
        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            selection.joinToString(" and "),
            arrayOf(eventType.getName(), vehicleAssetId.toString(), RestState.DELETING.name),
            "beginTimestamp DESC Limit 1"
        )
        return getOneCloseCursor(cursor) != null
    }
}
