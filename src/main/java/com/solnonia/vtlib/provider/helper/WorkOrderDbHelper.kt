/*
 * Converts work order rows to WorkOrder models and back, and writes a work order with its custom
 * fields and media as one batch of provider operations. Reading a row makes two more queries: one
 * for the fields by workOrderId and one through the injected media helper. The insert and update
 * overrides add the base operation first. They then note its index so that the field and media
 * operations can refer to the work order row.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.VtContract

/** Work orders; their custom fields and media are written in the same batch. */
class WorkOrderDbHelper(context: Context, private val workOrderMediaDbHelper: WorkOrderMediaDbHelper) :
    AbstractDbHelper<WorkOrder>(context, VtContract.DbWorkOrder.WORKORDER_CONTENT_URI, VtContract.DbWorkOrder.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): WorkOrder = WorkOrder().apply {
        setupModel(cursor, this)
        // Null times read as DateTime(0) and a null worked time reads as Duration.ZERO, while
        // signatureFilename and userServerId keep null.
        actualStartTime = cursor.getDateTimeOrNull("actualStartTime") ?: DateTime(0)
        actualStopTime = cursor.getDateTimeOrNull("actualStopTime") ?: DateTime(0)
        completedTime = cursor.getDateTimeOrNull("completedTime") ?: DateTime(0)
        requestedStartTime = cursor.getDateTimeOrNull("requestedStartTime") ?: DateTime(0)
        viewTimeStamp = cursor.getDateTimeOrNull("viewTimeStamp") ?: DateTime(0)
        comment = cursor.getStringOrNull("comment") ?: ""
        description = cursor.getStringOrNull("description") ?: ""
        jobSiteId = cursor.getLongOrNull("jobSiteId") ?: 0
        signatureFilename = cursor.getStringOrNull("signatureFilename")
        totalTimeWorked = cursor.getDurationOrNull("totalTimeWorked") ?: Duration.ZERO
        userServerId = cursor.getLongOrNull("userServerId")
        // Both child lookups read id, so they stay after setupModel; each work order read costs
        // two extra queries.
        fields = FieldsDbHelper.getFields(contentResolver, VtContract.DbWorkOrder.WORKORDER_FIELD_CONTENT_URI, "workOrderId", id)
        media = workOrderMediaDbHelper.getAllByModelId(id)
    }

    override fun modelToValues(model: WorkOrder): ContentValues = setupValues(model).apply {
        putNull("actualStartTime", model.actualStartTime)
        putNull("actualStopTime", model.actualStopTime)
        putNull("completedTime", model.completedTime)
        putNull("requestedStartTime", model.requestedStartTime)
        putNull("viewTimeStamp", model.viewTimeStamp)
        put("comment", model.comment)
        put("description", model.description)
        put("jobSiteId", model.jobSiteId)
        putNull("signatureFilename", model.signatureFilename)
        putNull("totalTimeWorked", model.totalTimeWorked)
        putNull("userServerId", model.userServerId)
    }

    override fun insert(t: WorkOrder): Uri? = insertInOneBatch(t)

    override fun update(t: WorkOrder): Int = updateInOneBatch(t)

    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: WorkOrder) {
        super.addInsertOperations(operations, model)
        // The index is taken before the field operations are added. Read afterwards, size - 1
        // would name the last field operation, and the media would point at it instead of at the
        // work order.
        val backRef = operations.size - 1
        FieldsDbHelper.addDependentInsertOperations(operations, contentResolver, VtContract.DbWorkOrder.WORKORDER_FIELD_CONTENT_URI,
            "workOrderId", model, backRef)
        // The media helper gets both the model's id and the back reference index, since on insert
        // the work order row only gets its id when the batch runs.
        workOrderMediaDbHelper.addOperationsWithBackReference(operations, model.media, model.id, backRef)
    }

    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: WorkOrder,
        rollback: Boolean,
        incrementVersion: Boolean
    ) {
        super.addUpdateOperations(operations, model, rollback, incrementVersion)
        // Here the index names the base update's last operation; only the media helper is given
        // it, while the field helper works from the model.
        val backRef = operations.size - 1
        FieldsDbHelper.addDependentUpdateOperations(operations, contentResolver, VtContract.DbWorkOrder.WORKORDER_FIELD_CONTENT_URI, "workOrderId", model)
        workOrderMediaDbHelper.addOperationsWithBackReference(operations, model.media, model.id, backRef)
    }
}
