/*
 * Converts check-in rows to WorkOrderCheckInOut models and back without the base setupModel and
 * setupValues steps. Only the local id is read besides the four own columns, and the written
 * values carry no id or base columns.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut
import com.solnonia.vtlib.provider.VtContract

/** The drivers' check-ins at work orders; these rows stay on the device. */
class WorkOrderCheckDbHelper(context: Context) : AbstractDbHelper<WorkOrderCheckInOut>(
    context, VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI, VtContract.DbWorkOrderCheck.AVAILABLE_COLUMNS
) {

    override fun cursorToModel(cursor: Cursor): WorkOrderCheckInOut = WorkOrderCheckInOut().apply {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
        // A null time becomes DateTime(0), which modelToValues writes back as 0 rather than null;
        // userEmail alone stays nullable.
        checkInTime = cursor.getDateTimeOrNull("checkInTime") ?: DateTime(0)
        checkOutTime = cursor.getDateTimeOrNull("checkOutTime") ?: DateTime(0)
        workOrderId = cursor.getLongOrNull("workOrderId") ?: 0
        userEmail = cursor.getStringOrNull("userEmail")
    }

    override fun modelToValues(model: WorkOrderCheckInOut): ContentValues = ContentValues().apply {
        put("checkInTime", model.checkInTime.millis)
        put("checkOutTime", model.checkOutTime.millis)
        put("workOrderId", model.workOrderId)
        putNull("userEmail", model.userEmail)
    }
}
