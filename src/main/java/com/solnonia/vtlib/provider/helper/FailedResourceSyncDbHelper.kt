/*
 * Stores and reads records of failed resource syncs through the failed-resource-sync content URI,
 * mapping each FailedResourceSync to columns and back. Writes go through modelToValues and reads
 * through cursorToModel, so the two must agree on column names and encodings: the date is stored
 * as epoch milliseconds and the owner type as its enum name. Inserts that break a database
 * constraint are logged and dropped instead of reaching the caller.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.net.Uri
import android.util.Log
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.provider.VtContract

class FailedResourceSyncDbHelper(context: Context) :
        AbstractDbHelper<FailedResourceSync>(
                context,
                VtContract.DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI,
                VtContract.DbFailedResourceSync.AVAILABLE_COLUMNS) {

    /**
     * Returns null when the insert breaks a constraint, so callers must treat a null Uri as a
     * record that was not stored.
     */
    override fun insert(t: FailedResourceSync): Uri? {
        try {
            return super.insert(t)
        } catch (e: VtSqlException) {
            Log.e("javaClass", "Error inserting failed resource sync", e)

            // Constraint violations are ignored; any other failure is rethrown
            if (e.cause is SQLiteConstraintException) {
                return null
            } else {
                throw e
            }
        }

    }

    override fun modelToValues(model: FailedResourceSync): ContentValues {
        return ContentValues().apply {
            put("absolutePath", model.absolutePath)
            put("numNonIoFailures", model.numNonIoFailures)
            put("objectId", model.objectId)
            put("objectLastChangedDate", model.objectLastChangedDate.millis)
            put("objectType", model.objectType.name)
        }
    }

    override fun cursorToModel(cursor: Cursor): FailedResourceSync {
        // ResourceOwner.valueOf throws IllegalArgumentException if the stored name matches no
        // constant, so renaming an enum constant makes existing rows unreadable; a missing column
        // makes getColumnIndex return -1.
        return FailedResourceSync(
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("absolutePath")),
                cursor.getInt(cursor.getColumnIndex("numNonIoFailures")),
                cursor.getLong(cursor.getColumnIndex("objectId")),
                DateTime(cursor.getLong(cursor.getColumnIndex("objectLastChangedDate"))),
                ResourceOwner.valueOf(cursor.getString(cursor.getColumnIndex("objectType")))
        )
    }

    fun getAllByObjectType(objectType: ResourceOwner): List<FailedResourceSync> {
        val cursor = contentResolver.query(
                VtContract.DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI,
                null,
                "objectType = ?",
                arrayOf(objectType.name),
                null)
        return getListCloseCursor(cursor)
    }
}
