package com.solnonia.vtlib.model.impl

import com.solnonia.hos_rules.time.DateTime

/** One visit of a driver at a work order; the check-out time stays DateTime(0) until it ends. */
class WorkOrderCheckInOut : Model() {
    var checkInTime: DateTime = DateTime(0)
    var checkOutTime: DateTime = DateTime(0)
    var workOrderId: Long = 0
    var userEmail: String? = null
}
