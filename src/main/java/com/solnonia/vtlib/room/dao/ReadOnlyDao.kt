/*
 * Builds the shared sync reads for one table as raw SQL over tableName and passes each to
 * getViaQuery, so every subclass gets lookups by local id, by server ids and by rest state without
 * declaring queries. Only values are bound; the table name and conditions are put into the SQL
 * text.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId
import com.solnonia.vtlib.room.AppDatabase

/**
 * Reads of one synced table, built as raw queries on [tableName]. Room implements the four
 * `*ViaQuery` methods in the generated `_Impl` subclass.
 */
abstract class ReadOnlyDao<T>(protected val appDatabase: AppDatabase, protected val tableName: String) {

    abstract suspend fun getViaQuery(query: SupportSQLiteQuery): List<T>

    abstract suspend fun getLongViaQuery(query: SupportSQLiteQuery): Long?

    abstract suspend fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId>

    abstract suspend fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long>

    /**
     * Returns the first matching row, or null when none has that _id.
     */
    suspend fun get(id: Long): T? =
        getViaQuery(SimpleSQLiteQuery("SELECT * FROM $tableName WHERE _id = ?", arrayOf(id))).firstOrNull()

    /**
     * One placeholder per id: [3, 9] gives "serverId IN (?, ?)". An empty collection gives "IN
     * ()", which SQLite accepts and which matches nothing.
     */
    suspend fun getByServerIds(serverIds: Collection<Long>): List<T> =
        getViaQuery(SimpleSQLiteQuery("SELECT * FROM $tableName WHERE serverId IN (${serverIds.joinToString { "?" }})", serverIds.toTypedArray()))

    suspend fun getPendingCreates(userServerId: Long?): List<T> =
        getByRestState(RestState.DIRTY, "serverId IS NULL", userServerId)

    suspend fun getPendingUpdates(userServerId: Long?): List<T> =
        getByRestState(RestState.DIRTY, "serverId IS NOT NULL", userServerId)

    suspend fun getPendingDeletes(userServerId: Long?): List<T> =
        getByRestState(RestState.DELETING, "1", userServerId)

    /**
     * Example: DIRTY with user 42 gives "... WHERE restState = ? AND serverId IS NULL AND
     * userServerId = ? ORDER BY _id" with args ["DIRTY", 42]. A null user drops the user filter,
     * "1" matches every server id, and rows match only where the stored state equals the enum's
     * name.
     */
    private suspend fun getByRestState(restState: RestState, serverIdCondition: String, userServerId: Long?): List<T> {
        val args = mutableListOf<Any>(restState.name)
        var sql = "SELECT * FROM $tableName WHERE restState = ? AND $serverIdCondition"
        if (userServerId != null) {
            sql += " AND userServerId = ?"
            args.add(userServerId)
        }
        return getViaQuery(SimpleSQLiteQuery("$sql ORDER BY _id", args.toTypedArray()))
    }
}
