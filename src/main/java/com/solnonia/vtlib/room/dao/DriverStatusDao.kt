package com.solnonia.vtlib.room.dao

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.room.AppDatabase

/**
 * Driver statuses waiting to be sent to the server, kept per user as a bounded cache.
 */
abstract class DriverStatusDao(appDatabase: AppDatabase) : BaseDao<DriverStatus>(appDatabase, "DriverStatus") {

    /** `DELETE FROM DriverStatus WHERE eventTime < ? AND userServerId = ?` */
    abstract suspend fun deleteStatuses(deleteStatusesBefore: Long, userServerId: Long): Int

    /** `SELECT count(*) as count FROM DriverStatus WHERE userServerId = ?` */
    abstract suspend fun getCountByUserId(userServerId: Long): Int?

    /** `SELECT _id FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime ASC LIMIT 1` */
    abstract suspend fun getOldestDriverStatusId(userServerId: Long): Int?

    /** `SELECT * FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime DESC LIMIT ?` */
    abstract suspend fun getLatestByUserServerIdAndCount(userServerId: Long, count: Int): List<DriverStatus>

    /**
     * Stores the status, then drops the user's oldest ones until at most [deleteStmts] are left.
     */
    open suspend fun insertNewDriverStatus(driverStatus: DriverStatus, deleteStmts: Int) {
        insert(driverStatus)
        var excess = (getCountByUserId(driverStatus.userServerId) ?: 0) - deleteStmts
        while (excess-- > 0) {
            val oldestId = getOldestDriverStatusId(driverStatus.userServerId) ?: break
            get(oldestId.toLong())?.let { delete(it) }
        }
    }

    open suspend fun deleteBatch(entities: List<DriverStatus>): Int = delete(entities)

    open suspend fun deleteStatusesBeforeTime(time: DateTime, userServerId: Long): Int =
        deleteStatuses(time.millis, userServerId)
}
