package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.RequestMetric

/**
 * The time of the last server request per user, object type and method.
 */
interface RequestMetricDao {

    /** `SELECT * FROM RequestMetric WHERE userServerId = ? AND objectType = ? AND method = ?` */
    suspend fun get(userServerId: Long, objectType: String, method: String): RequestMetric?

    /** Stores the metric, replacing the one with the same key. */
    suspend fun insert(requestMetric: RequestMetric)
}
