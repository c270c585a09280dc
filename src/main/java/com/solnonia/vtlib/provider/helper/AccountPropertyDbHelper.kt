/*
 * Maps account property rows, each a name with an optional value, to AccountProperty models and
 * back, and finds stored rows by name or by matching server copies against them.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.VtContract

class AccountPropertyDbHelper(context: Context) : AbstractDbHelper<AccountProperty>(
    context,
    VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI,
    VtContract.DbAccountProperty.AVAILABLE_COLUMNS
) {

    override fun cursorToModel(cursor: Cursor): AccountProperty =
        AccountProperty(cursor.getString(cursor.getColumnIndexOrThrow("name")), cursor.getStringOrNull("value"))
            .also { setupModel(cursor, it) }

    override fun modelToValues(model: AccountProperty): ContentValues = setupValues(model).apply {
        put("name", model.name)
        putNull("value", model.value)
    }

    fun getByName(name: String): AccountProperty? =
        getOneCloseCursor(contentResolver.query(uri, null, "name = ?", arrayOf(name), null))

    /** The stored rows that have the server id, or else the name, of one of [serverModels]. */
    fun getByServerIdsOrName(serverModels: List<AccountProperty>): List<AccountProperty> {
        val byServerId = getByServerIds(serverModels.map { it.serverId })
        // One placeholder per server model, filled with the names in the same order.
        val byName = getListCloseCursor(contentResolver.query(uri, null,
            "name IN (${serverModels.joinToString { "?" }})", serverModels.map { it.name }.toTypedArray(), null))
        // A row found by both queries is kept once, at its first place, so server-id matches come
        // before name-only ones; a stored row with serverId 5 and name "a" matching the server
        // copy (5, "a") appears once.
        return (byServerId + byName).distinctBy { it.id }
    }
}
