package com.solnonia.vtlib.room.dao

/**
 * What the sync engine needs of a Room-backed table: the rows waiting to be sent, the local copies
 * of server rows, and the writes that follow a server answer.
 */
interface SyncDao<T> {
    /** DIRTY rows the server has never seen; a null user means every user. */
    suspend fun getPendingCreates(userServerId: Long?): List<T>

    /** DIRTY rows that already have a server id. */
    suspend fun getPendingUpdates(userServerId: Long?): List<T>

    /** Rows marked DELETING. */
    suspend fun getPendingDeletes(userServerId: Long?): List<T>

    suspend fun getByServerIds(serverIds: Collection<Long>): List<T>

    /** Updates the row with the model's id, or inserts the model when there is none. */
    suspend fun updateOrInsert(model: T)

    /**
     * Writes the model after a sync step: [deleteRestState] clears its sync state,
     * [deleteIfDraft] deletes the row instead when the server never had it.
     */
    suspend fun update(obj: T, deleteRestState: Boolean, deleteIfDraft: Boolean): Int

    suspend fun delete(obj: T): Int
}
