package com.solnonia.hvat.workorder

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper

/**
 * Checks a driver in and out of work orders. Each check-in is a WorkOrderCheckInOut row whose
 * check-out time stays at 0 until the driver checks out; the time worked is added to the work
 * order, which is then marked for upload.
 */
class CheckUtil(
    private val workOrderDbHelper: WorkOrderDbHelper,
    private val workOrderCheckDbHelper: WorkOrderCheckDbHelper
) {

    fun getOpenCheckIn(workOrderId: Long): WorkOrderCheckInOut? =
        workOrderCheckDbHelper.getAll().firstOrNull { it.workOrderId == workOrderId && it.checkOutTime.millis == 0L }

    fun checkIn(workOrderId: Long, userEmail: String?) {
        val now = DateTime.now()
        workOrderCheckDbHelper.insert(WorkOrderCheckInOut().apply {
            checkInTime = now
            checkOutTime = DateTime(0)
            this.workOrderId = workOrderId
            this.userEmail = userEmail
        })
        val workOrder = workOrderDbHelper.get(workOrderId) ?: return
        if (workOrder.actualStartTime.millis == 0L) {
            workOrder.actualStartTime = now
            workOrder.restState = RestState.DIRTY
            workOrderDbHelper.update(workOrder)
        }
    }

    /** Closes the open check-in and returns the time worked in it; zero when there is none. */
    fun checkOut(workOrderId: Long): Duration {
        val checkIn = getOpenCheckIn(workOrderId) ?: return Duration.ZERO
        val now = DateTime.now()
        checkIn.checkOutTime = now
        workOrderCheckDbHelper.update(checkIn)
        val worked = Duration(checkIn.checkInTime, now)
        workOrderDbHelper.get(workOrderId)?.let {
            it.totalTimeWorked = it.totalTimeWorked + worked
            it.actualStopTime = now
            it.restState = RestState.DIRTY
            workOrderDbHelper.update(it)
        }
        return worked
    }
}
