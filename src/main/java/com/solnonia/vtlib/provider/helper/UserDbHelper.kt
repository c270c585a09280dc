/*
 * Converts user rows to User models and back, and looks up a user's enabled features by server id
 * through the base getByServerId. Missing text columns read as empty strings and a missing home
 * terminal reads as 0. Enum sets are written as lists of constant names and read back by matching
 * each entry against the enum with EnumUtils.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.EnumUtils

/**
 * The account's users. Features and permissions are stored as JSON arrays of their names; names
 * this version does not know are dropped when read.
 */
class UserDbHelper(context: Context) : AbstractDbHelper<User>(
    context,
    VtContract.DbUser.USER_CONTENT_URI,
    VtContract.DbUser.AVAILABLE_COLUMNS
) {

    override fun cursorToModel(cursor: Cursor): User = User().apply {
        setupModel(cursor, this)
        active = cursor.getBoolean("active", true)
        alias = cursor.getStringOrNull("alias") ?: ""
        deletedAt = cursor.getDateTimeOrNull("deletedAt")
        email = cursor.getStringOrNull("email") ?: ""
        // mapNotNullTo skips every entry for which getEnum returns null and collapses duplicates
        // into the set: a stored list holding one name twice and one unmatched name yields a
        // one-element set.
        enabledFeatures = cursor.getList("enabledFeatures")
            .mapNotNullTo(mutableSetOf()) { EnumUtils.getEnum(VtFeature::class.java, it.toString(), null) }
        firstName = cursor.getStringOrNull("firstName") ?: ""
        homeTerminalId = cursor.getLongOrNull("homeTerminalId") ?: 0
        lastName = cursor.getStringOrNull("lastName") ?: ""
        permissions = cursor.getList("permissions")
            .mapNotNullTo(mutableSetOf()) { EnumUtils.getEnum(UserPermission::class.java, it.toString(), null) }
        suffix = cursor.getStringOrNull("suffix") ?: ""
    }

    override fun modelToValues(model: User): ContentValues = setupValues(model).apply {
        putNull("active", model.active)
        put("alias", model.alias)
        putNull("deletedAt", model.deletedAt)
        put("email", model.email)
        // The set is stored by constant name, so if a constant is renamed, older rows keep the old
        // name and it reads back as nothing.
        putList("enabledFeatures", model.enabledFeatures.map { it.name })
        put("firstName", model.firstName)
        put("homeTerminalId", model.homeTerminalId)
        put("lastName", model.lastName)
        putList("permissions", model.permissions.map { it.name })
        put("suffix", model.suffix)
    }

    /** No user, no features. */
    fun getEnabledFeaturesByUserServerId(userServerId: Long): Set<VtFeature> =
        getByServerId(userServerId)?.enabledFeatures ?: emptySet()
}
