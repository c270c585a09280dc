package com.solnonia.vtlib.room.dao

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.room.AppDatabase

/**
 * Reads and writes of one synced table. Room implements the abstract writes in the generated
 * `_Impl` subclass, each in its own transaction.
 */
abstract class BaseDao<T : IModel>(appDatabase: AppDatabase, tableName: String) :
    ReadOnlyDao<T>(appDatabase, tableName), SyncDao<T> {

    abstract suspend fun _insert(obj: T): Long

    abstract suspend fun _insert(objects: List<T>): List<Long>

    abstract override suspend fun delete(obj: T): Int

    abstract suspend fun delete(objects: List<T>): Int

    abstract suspend fun update(obj: T): Int

    abstract suspend fun update(objects: List<T>): Int

    /** Inserts the model and gives it its new id. */
    suspend fun insert(obj: T): Long = _insert(obj).also { obj.id = it }

    override suspend fun updateOrInsert(model: T) {
        if (model.id == 0L || update(model) == 0) insert(model)
    }

    override suspend fun update(obj: T, deleteRestState: Boolean, deleteIfDraft: Boolean): Int {
        if (deleteIfDraft && obj.serverId == 0L) return delete(obj)
        if (deleteRestState) obj.restState = RestState.NONE
        return update(obj)
    }
}
