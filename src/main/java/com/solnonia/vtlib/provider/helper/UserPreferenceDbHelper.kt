package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.provider.VtContract

/**
 * The users' preferences, one row per user and key. A value changed on the device is marked
 * DIRTY so that the next user preference sync sends it.
 */
class UserPreferenceDbHelper(context: Context) : AbstractDbHelper<IUserPreference>(
    context,
    VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI,
    VtContract.DbUserPreference.AVAILABLE_COLUMNS
) {

    override fun cursorToModel(cursor: Cursor): IUserPreference = UserPreference(
        cursor.getLong(cursor.getColumnIndexOrThrow("userServerId")),
        cursor.getString(cursor.getColumnIndexOrThrow("prefType")),
        cursor.getString(cursor.getColumnIndexOrThrow("key")),
        cursor.getString(cursor.getColumnIndexOrThrow("stringVal"))
    ).also { setupModel(cursor, it) }

    override fun modelToValues(model: IUserPreference): ContentValues = setupValues(model).apply {
        put("userServerId", model.userServerId)
        put("key", model.key)
        put("prefType", (model as UserPreference).prefType)
        put("stringVal", model.stringVal)
    }

    fun getPreference(userServerId: Long, key: String): UserPreference? = getOneCloseCursor(
        contentResolver.query(uri, null, "userServerId = ? AND key = ? AND restState != ?",
            arrayOf(userServerId.toString(), key, RestState.DELETING.name), null)
    ) as UserPreference?

    /** The stored value of one preference key of the user, null if none. */
    fun getPreferenceValue(userServerId: Long, key: String): String? = getPreference(userServerId, key)?.stringVal

    fun getAllForUser(userServerId: Long): List<IUserPreference> = getListCloseCursor(
        contentResolver.query(uri, null, "userServerId = ? AND restState != ?",
            arrayOf(userServerId.toString(), RestState.DELETING.name), null)
    )

    /** Stores the value as changed on this device; an unchanged value writes nothing. */
    fun setPreferenceValue(userServerId: Long, prefType: String, key: String, value: String) {
        val preference = getPreference(userServerId, key)
        if (preference == null) {
            insert(UserPreference(userServerId, prefType, key, value).apply { restState = RestState.DIRTY })
        } else if (preference.stringVal != value) {
            preference.prefType = prefType
            preference.stringVal = value
            preference.restState = RestState.DIRTY
            update(preference)
        }
    }
}
