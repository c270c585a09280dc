package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.RequestDataMetric

interface RequestDataMetricDao {
    /** Called on the HTTP thread, so it blocks. */
    fun insert(requestDataMetric: RequestDataMetric): Long
}
