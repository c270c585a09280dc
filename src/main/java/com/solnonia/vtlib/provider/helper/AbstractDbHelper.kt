package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.util.AppUtils
import org.json.JSONArray
import java.util.UUID

/**
 * Reads and writes one table of [com.solnonia.vtlib.provider.VtProvider] through the content
 * resolver. A subclass maps a row to its model and back; this class builds the queries and the
 * batch operations. Columns that the table lacks (such as versionNum) are left out of the shared
 * model columns.
 */
abstract class AbstractDbHelper<T>(
    context: Context,
    val uri: Uri,
    protected val availableColumns: Set<String>
) {

    protected val contentResolver: ContentResolver = context.contentResolver

    abstract fun cursorToModel(cursor: Cursor): T

    abstract fun modelToValues(model: T): ContentValues

    open operator fun get(id: Long): T? =
        getOneCloseCursor(contentResolver.query(uri, null, "_id = ?", arrayOf(id.toString()), null))

    open fun getByServerId(serverId: Long): T? =
        getOneCloseCursor(contentResolver.query(uri, null, "serverId = ?", arrayOf(serverId.toString()), null))

    open fun getAll(): List<T> = getListCloseCursor(contentResolver.query(uri, null, null, null, null))

    /**
     * Returns the new row's URI; an IModel gets the new id.
     */
    open fun insert(t: T): Uri? {
        val result = contentResolver.insert(uri, modelToValues(t))
        if (result != null && t is IModel) t.id = ContentUris.parseId(result)
        return result
    }

    /**
     * Writes the row whose `_id` is the model's id, through the table's address (the one observers
     * watch); returns the number of rows changed.
     */
    open fun update(t: T): Int =
        contentResolver.update(uri, modelToValues(t), "_id = ?", arrayOf((t as IModel).id.toString()))

    /** Writes the model with the dependent rows that its [addInsertOperations] adds, in one transaction. */
    protected fun insertInOneBatch(t: T): Uri? =
        AppUtils.applyBatch(contentResolver, ArrayList<ContentProviderOperationWithModel>().also { addInsertOperations(it, t) }).firstOrNull()?.uri

    /** Writes the model with the dependent rows that its [addUpdateOperations] adds, in one transaction. */
    protected fun updateInOneBatch(t: T): Int =
        AppUtils.applyBatch(contentResolver, ArrayList<ContentProviderOperationWithModel>().also { addUpdateOperations(it, t) }).firstOrNull()?.count ?: 0

    /**
     * Updates the stored row, or inserts the model when it has no row yet (id 0, or an id that is
     * gone). Returns whether a row was written.
     */
    open fun updateOrInsert(t: T): Boolean {
        if ((t as IModel).id > 0 && update(t) > 0) return true
        return insert(t) != null
    }

    open fun delete(id: Long): Int = contentResolver.delete(uri, "_id = ?", arrayOf(id.toString()))

    open fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: T) {
        val op = ContentProviderOperation.newInsert(uri).withValues(modelToValues(model)).build()
        operations.add(ContentProviderOperationWithModel(model, op))
    }

    /**
     * Adds the insert and returns its index in [operations], for later back references.
     */
    fun addInsertOperationsResultBackReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: T
    ): Int {
        // The model's own insert comes first; an override may append its dependents after it.
        val index = operations.size
        addInsertOperations(operations, model)
        return index
    }

    /**
     * [rollback] writes the row back as the server has it: its sync state is cleared.
     * [incrementVersion] raises the model's version before it is written.
     */
    open fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: T,
        rollback: Boolean = false,
        incrementVersion: Boolean = false
    ) {
        val iModel = model as IModel
        if (rollback) iModel.restState = RestState.NONE
        if (incrementVersion) iModel.versionNum = iModel.versionNum + 1
        val op = ContentProviderOperation.newUpdate(uri).withSelection("_id = ?", arrayOf(iModel.id.toString()))
            .withValues(modelToValues(model)).build()
        operations.add(ContentProviderOperationWithModel(model, op))
    }

    open fun addDeleteOperations(operations: MutableList<ContentProviderOperationWithModel>, model: T) {
        operations.add(ContentProviderOperationWithModel(model, getDeleteOperation(uri, (model as IModel).id)))
    }

    @JvmName("addInsertOperationTo")
    protected fun MutableList<ContentProviderOperationWithModel>.addInsertOperations(model: T) =
        addInsertOperations(this, model)

    @JvmName("addUpdateOperationTo")
    protected fun MutableList<ContentProviderOperationWithModel>.addUpdateOperations(model: T) =
        addUpdateOperations(this, model)

    /** DIRTY rows the server has never seen; a null user means every user. */
    open fun getPendingCreates(userServerId: Long?): List<T> = getByRestState(RestState.DIRTY, "serverId IS NULL", userServerId)

    /** DIRTY rows that already have a server id. */
    open fun getPendingUpdates(userServerId: Long?): List<T> = getByRestState(RestState.DIRTY, "serverId IS NOT NULL", userServerId)

    /** Rows marked DELETING, to be deleted on the server. */
    open fun getPendingDeletes(userServerId: Long?): List<T> = getByRestState(RestState.DELETING, "1", userServerId)

    private fun getByRestState(restState: RestState, serverIdCondition: String, userServerId: Long?): List<T> {
        var selection = "restState = ? AND $serverIdCondition"
        val args = mutableListOf(restState.name)
        if (userServerId != null) {
            selection += " AND userServerId = ?"
            args.add(userServerId.toString())
        }
        return getListCloseCursor(contentResolver.query(uri, null, selection, args.toTypedArray(), "_id ASC"))
    }

    open fun getByServerIds(serverIds: Collection<Long>): List<T> = getListCloseCursor(
        contentResolver.query(uri, null, "serverId IN (${serverIds.joinToString { "?" }})",
            serverIds.map { it.toString() }.toTypedArray(), null)
    )

    fun getListCloseCursor(cursor: Cursor?): MutableList<T> {
        val result = mutableListOf<T>()
        cursor?.use {
            while (it.moveToNext()) result.add(cursorToModel(it))
        }
        return result
    }

    fun getOneCloseCursor(cursor: Cursor?): T? = cursor?.use { if (it.moveToFirst()) cursorToModel(it) else null }

    /** Reads the columns every synced table shares. */
    protected fun setupModel(cursor: Cursor, model: IModel) {
        model.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
        model.serverId = cursor.getLongOrNull("serverId") ?: 0
        model.lastChangedDate = cursor.getDateTimeOrNull("lastChangedDate") ?: DateTime(0)
        model.restState = cursor.getStringOrNull("restState")?.let { RestState.valueOf(it) } ?: RestState.NONE
        if ("versionNum" in availableColumns) model.versionNum = cursor.getLongOrNull("versionNum") ?: 1
    }

    /** Values of the columns every synced table shares; `_id` is never written. */
    protected fun setupValues(model: IModel): ContentValues = ContentValues().apply {
        putNull("serverId", model.serverId.takeIf { it != 0L })
        put("lastChangedDate", model.lastChangedDate.millis)
        put("restState", model.restState.name)
        if ("versionNum" in availableColumns) put("versionNum", model.versionNum)
    }

    @JvmName("setupValuesOf")
    protected fun IModel.setupValues(): ContentValues = setupValues(this)

    protected fun Cursor.isNull(column: String): Boolean {
        val index = getColumnIndex(column)
        return index < 0 || isNull(index)
    }

    protected fun Cursor.getStringOrNull(column: String): String? =
        if (isNull(column)) null else getString(getColumnIndex(column))

    protected fun Cursor.getLongOrNull(column: String): Long? =
        if (isNull(column)) null else getLong(getColumnIndex(column))

    protected fun Cursor.getIntOrNull(column: String): Int? =
        if (isNull(column)) null else getInt(getColumnIndex(column))

    protected fun Cursor.getDoubleOrNull(column: String): Double? =
        if (isNull(column)) null else getDouble(getColumnIndex(column))

    protected fun Cursor.getBooleanOrNull(column: String): Boolean? = getLongOrNull(column)?.let { it != 0L }

    protected fun Cursor.getBoolean(column: String, default: Boolean): Boolean = getBooleanOrNull(column) ?: default

    protected fun Cursor.getDateTimeOrNull(column: String): DateTime? = getLongOrNull(column)?.let { DateTime(it) }

    protected fun Cursor.getDateTime(column: String): DateTime = DateTime(getLong(getColumnIndexOrThrow(column)))

    protected fun Cursor.getDurationOrNull(column: String): Duration? = getLongOrNull(column)?.let { Duration(it) }

    protected fun Cursor.getUuidOrNull(column: String): UUID? = getStringOrNull(column)?.let { UUID.fromString(it) }

    /** A list column, stored as a JSON array. */
    protected fun Cursor.getList(column: String): List<Any> =
        getStringOrNull(column)?.let { text -> JSONArray(text).let { a -> List(a.length()) { a.get(it) } } } ?: emptyList()

    protected fun ContentValues.putList(key: String, list: Collection<Any>) = put(key, JSONArray(list).toString())

    /**
     * Puts a value of any stored kind, or SQL NULL for null: times and durations as
     * milliseconds, enums by name, booleans as 1/0, anything else as its text.
     */
    protected fun ContentValues.putNull(key: String, value: Any?) {
        when (value) {
            null -> putNull(key)
            is String -> put(key, value)
            is Long -> put(key, value)
            is Int -> put(key, value)
            is Double -> put(key, value)
            is Float -> put(key, value)
            is Boolean -> put(key, if (value) 1 else 0)
            is DateTime -> put(key, value.millis)
            is Duration -> put(key, value.millis)
            is Enum<*> -> put(key, value.name)
            else -> put(key, value.toString())
        }
    }

    companion object {
        fun getDeleteOperation(uri: Uri, id: Long): ContentProviderOperation =
            ContentProviderOperation.newDelete(uri).withSelection("_id = ?", arrayOf(id.toString())).build()
    }
}
