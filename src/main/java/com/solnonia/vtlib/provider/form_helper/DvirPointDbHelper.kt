/*
 * Converts inspection-point rows to DvirPoint models and back, and queues content provider batch
 * operations that write a point together with its media. Reading a row also loads that point's
 * media through DvirPointMediaDbHelper, keyed by the point's id. The insert and update paths
 * append the point's own operation first. They then call addDependentOperations, which
 * back-references that operation so that new media rows can take the point's id when the batch
 * runs.
 */
package com.solnonia.vtlib.provider.form_helper

import android.annotation.SuppressLint
import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPointSeverity
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.util.EnumUtils

class DvirPointDbHelper(context: Context, private val dvirPointMediaDbHelper: DvirPointMediaDbHelper) :
    AbstractDbHelper<DvirPoint>(
        context,
        VtContract.DbDvirPoint.DVIR_POINT_CONTENT_URI,
        VtContract.DbDvirPoint.AVAILABLE_COLUMNS
    ) {

    @SuppressLint("Range")
    override fun cursorToModel(cursor: Cursor): DvirPoint {
        val result = DvirPoint()
        setupModel(cursor, result)

        result.dvirAreaId = cursor.getLong(cursor.getColumnIndex("dvirAreaId"))
        result.comment = cursor.getString(cursor.getColumnIndex("comment"))

        // valueOf needs the stored text to equal a DvirPointType constant name exactly; a null
        // column leaves type untouched.
        if (!cursor.isNull(cursor.getColumnIndex("type"))) {
            result.type =
                DvirPointType.valueOf(cursor.getString(cursor.getColumnIndex("type")))
        }

        result.name = cursor.getString(cursor.getColumnIndex("name"))
        result.index = cursor.getInt(cursor.getColumnIndex("orderIndex"))

        result.repairComment = cursor.getString(cursor.getColumnIndex("repairComment"))
        result.repairOrderNumber =
            cursor.getString(cursor.getColumnIndex("repairOrderNumber"))
        if (!cursor.isNull(cursor.getColumnIndex("repairedStatus"))) {
            result.repairedStatus = EnumUtils.getEnum(
                DvirPoint.RepairedStatus::class.java,
                cursor.getString(cursor.getColumnIndex("repairedStatus")),
                null
            )
        }

        // When getEnum yields null for the stored text, severity stays null but presetSeverity
        // falls back to MINOR; a null column sets neither.
        if (!cursor.isNull(cursor.getColumnIndex("severity"))) {
            val severity = EnumUtils.getEnum(
                DvirPointSeverity::class.java,
                cursor.getString(cursor.getColumnIndex("severity")), null
            )
            result.severity = severity
            result.presetSeverity = severity ?: DvirPointSeverity.MINOR
        }

        // A value that TriStateValue.fromString rejects with IllegalArgumentException reads as
        // null instead of failing the whole row.
        val valueSaved = try {
            cursor.getString(cursor.getColumnIndex("value"))?.let { TriStateValue.fromString(it) }
        } catch (e: IllegalArgumentException) {
            null
        }
        result.value = valueSaved


        if (!cursor.isNull(cursor.getColumnIndex("timestamp"))) {
            result.timestamp = DateTime(cursor.getLong(cursor.getColumnIndex("timestamp")))
        }

        // Each converted row runs one more query, for media whose modelReferenceId equals this
        // point's id.
        result.media = dvirPointMediaDbHelper.getAllByModelId(result.id).toMutableList()

        return result
    }

    override fun modelToValues(model: DvirPoint): ContentValues {
        val result = setupValues(model)

        result.put("dvirAreaId", model.dvirAreaId)
        result.put("comment", model.comment)
        result.putNull("type", model.type)

        result.put("name", model.name)
        result.put("orderIndex", model.index)

        result.put("repairComment", model.repairComment)
        result.put("repairOrderNumber", model.repairOrderNumber)
        result.putNull("repairedStatus", model.repairedStatus)

        // Stores the tri-state's raw value, or null when unset; the last-inspected query skips
        // rows with a null value.
        result.put("value", model.value?.value)

        result.putNull("severity", model.severity)

        result.putNull("timestamp", model.timestamp)

        return result
    }

    override fun addInsertOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirPoint
    ) {
        super.addInsertOperations(operations, model)
        addDependentOperations(operations, model)
    }

    fun addInsertOperationsWithBackReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirPoint,
        backReferenceIndex: Int
    ) {
        // The model's dvirAreaId is overwritten, when the batch runs, by the id from the result at
        // backReferenceIndex, so the area can be inserted in the same batch.
        val operation = ContentProviderOperation.newInsert(uri)
            .withValues(modelToValues(model))
            .withValueBackReference("dvirAreaId", backReferenceIndex)
            .build()

        operations.add(ContentProviderOperationWithModel(model, operation))

        addDependentOperations(operations, model)
    }

    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirPoint,
        insertChildModels: Boolean,
        deleteChildModels: Boolean
    ) {
        super.addUpdateOperations(operations, model, insertChildModels, deleteChildModels)
        addDependentOperations(operations, model)
    }

    private fun addDependentOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirPoint
    ) {
        // This is the index of the operation appended just before this call. For example, with
        // three operations already queued, the point's insert sits at index 3, size is 4, and
        // media inserts back-reference 3. Only media whose modelReferenceId is 0, as with a point
        // not yet stored (id 0), use it.
        val backReferenceIndex = operations.size - 1
        dvirPointMediaDbHelper.addOperationsWithBackReference(
            operations, model.media, model.id, backReferenceIndex
        )
    }

    /**
     * Finds the newest earlier reading of the same point on the same equipment, from a CERTIFIED
     * form that is not in DELETING rest state. When the template has no timestamp, the timestamp
     * argument becomes the text "null".
     */
    fun getLastInspectedDvirPointInstance(
        dvirPointTemplate: DvirPoint, areaName: String, equipmentId: Long
    ): DvirPoint? {
        return getOneCloseCursor(
            contentResolver.query(
                VtContract.DbDvirPoint.DVIR_POINT_JOIN_CONTENT_URI,
                null,
                "SELECT dvirPoint.* FROM (DvirArea dvirArea INNER JOIN DvirForm dvirForm ON dvirArea.dvirFormId=dvirForm._id)" +
                    " INNER JOIN DvirPoint dvirPoint ON dvirPoint.dvirAreaId=dvirArea._id " +
                    "WHERE dvirArea.name=? AND dvirPoint.name=? AND dvirPoint.value IS NOT NULL AND " +
                    "dvirPoint.timestamp<? AND dvirForm.equipmentId=? AND dvirForm.restState!=? AND " +
                    "dvirForm.status==? ORDER BY dvirPoint.timestamp DESC LIMIT 1",
                arrayOf(
                    areaName,
                    dvirPointTemplate.name,
                    dvirPointTemplate.timestamp?.millis.toString(),
                    equipmentId.toString(),
                    RestState.DELETING.name,
                    DvirStatus.CERTIFIED.name
                ),
                null
            )
        )
    }

    /**
     * Returns the area's points sorted by orderIndex ascending.
     */
    fun getAllFromDvirArea(dvirAreaId: Long): List<DvirPoint> {
        return getListCloseCursor(
            contentResolver.query(
                VtContract.DbDvirPoint.DVIR_POINT_CONTENT_URI,
                null,
                "dvirAreaId = ?",
                arrayOf(dvirAreaId.toString()),
                "orderIndex ASC"
            )
        )
    }

    /**
     * A positive serverId is tried first; a serverId of 0, or no stored match, falls back to the
     * name within dvirAreaId. For example, serverId 42 with no stored match still finds a point of
     * that name in that area.
     */
    internal fun getExistingModel(model: DvirPoint): DvirPoint? {
        return (if (model.serverId > 0) {
            getByServerId(model.serverId)
        } else {
            null
        }) ?: getByName(model.dvirAreaId, model.name)
    }

    /**
     * Matches on both area id and point name, so identical names in different areas stay distinct.
     */
    fun getByName(dvirAreaId: Long, dvirPointName: String): DvirPoint? {
        return getOneCloseCursor(
            contentResolver.query(
                uri,
                null,
                "dvirAreaId=? AND name=?",
                arrayOf(dvirAreaId.toString(), dvirPointName),
                null
            )
        )
    }
}
