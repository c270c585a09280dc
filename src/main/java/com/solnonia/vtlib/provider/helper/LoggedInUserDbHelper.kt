/*
 * Keeps the table of logged-in accounts, one row per email, with 1/0 flags marking the foreground
 * account and the background account. setForeground and setBackgroundAccount each build a single
 * batch. The batch first clears the flag on every other row that holds it, then sets it on the
 * chosen account, updating that row if it exists or inserting one if not. isVtAccountLoggedIn
 * decides between update and insert before the batch runs. delete and logoutAccounts remove rows
 * by email.
 */
package com.solnonia.vtlib.provider.helper

import android.accounts.Account
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.AppUtils

class LoggedInUserDbHelper(context: Context) :
    AbstractDbHelper<IVtAccount>(context, VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI,
            VtContract.DbLoggedInUser.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): IVtAccount {
        val email = cursor.getString(cursor.getColumnIndex("email"))
        val isForegroundAccount = cursor.getBoolean("isForegroundAccount", true)
        val backgroundAccount = VtAccount(email, isForegroundAccount)
        backgroundAccount.isBackgroundAccount = cursor.getBoolean("isBackgroundAccount", false)
        return backgroundAccount
    }

    override fun modelToValues(model: IVtAccount): ContentValues {
        return ContentValues().apply {
            put("email", model.accountName)
            // Flags are stored as 1 and 0; the revoke selections in setForeground and
            // setBackgroundAccount match on the string "1", so this encoding must not change.
            put("isForegroundAccount", if (model.isForegroundAccount) 1 else 0)
            put("isBackgroundAccount", if (model.isBackgroundAccount) 1 else 0)
        }
    }

    /* ----------------------  BACKGROUND/PRIMARY ACCOUNT SETUP/UPDATE --------------------------*/
    fun setBackgroundAccount(newBackgroundAccount: IVtAccount): IVtAccount {
        val ops = ArrayList<ContentProviderOperationWithModel>()
        val accountName = newBackgroundAccount.accountName

        //revoke any priority user
        val revokeOp = ContentProviderOperation.newUpdate(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI)
                .withValue("isBackgroundAccount", false)
                .withSelection(
                        "email != ? AND isBackgroundAccount == ?",
                        arrayOf<String>(accountName, "1"))
                .build()
        ops.add(ContentProviderOperationWithModel(null, revokeOp))

        //if user already logged in, change priority, otherwise log them in
        if (isVtAccountLoggedIn(accountName)) {
            ops.add(getBackgroundChangeOperation(accountName))
        } else {
            // Here no update setting isBackgroundAccount to true is added; the new row is built
            // from the model by addInsertOperations.
            addInsertOperations(ops, newBackgroundAccount)
        }

        // Revoke and set run in one batch through AppUtils.applyBatch; e.g. with a@x flagged and
        // b@x chosen, a@x is cleared and b@x set, leaving one flagged row.
        executeOperations(ops)
        // Returns the argument itself, not a row reread from the table.
        return newBackgroundAccount
    }

    private fun getBackgroundChangeOperation(accountName: String): ContentProviderOperationWithModel {
        val operation = ContentProviderOperation.newUpdate(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI)
            .withValue("isBackgroundAccount", true)
            .withSelection("email = ?", arrayOf<String>(accountName))
            .build()
        return ContentProviderOperationWithModel(null, operation)
    }

    fun setForeground(newPrimaryVtAccount: IVtAccount) {
        val ops = ArrayList<ContentProviderOperationWithModel>()
        val newPrimaryAccountName = newPrimaryVtAccount.accountName

        //revoke any priority user
        val revokeOp = ContentProviderOperation.newUpdate(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI)
                .withValue("isForegroundAccount", false)
                .withSelection(
                        "email != ? AND isForegroundAccount == ?",
                        arrayOf<String>(newPrimaryAccountName, "1"))
                .build()
        ops.add(ContentProviderOperationWithModel(null, revokeOp))

        //if user already logged in, change priority, otherwise log them in
        if (isVtAccountLoggedIn(newPrimaryAccountName)) {
            ops.add(getPrimaryChangeOperation(newPrimaryAccountName))
        } else {
            addInsertOperations(ops, newPrimaryVtAccount)
        }

        // Same revoke-then-set batch as setBackgroundAccount for the foreground flag, but the
        // batch results are discarded and nothing is returned.
        executeOperations(ops)
    }

    private fun getPrimaryChangeOperation(email: String): ContentProviderOperationWithModel {
        val makePrimaryOp = ContentProviderOperation.newUpdate(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI)
            .withValue("isForegroundAccount", true)
            .withSelection("email = ?", arrayOf<String>(email))
            .build()
        return ContentProviderOperationWithModel(null, makePrimaryOp)
    }

    private fun executeOperations(ops: ArrayList<ContentProviderOperationWithModel>): Array<ContentProviderResult> {
        return AppUtils.applyBatch(contentResolver, ops)
    }

    /* ----------------------- IS LOGGED IN CHECK QUERY ----------------------------*/
    fun isVtAccountLoggedIn(accountName: String?): Boolean {
        if (accountName == null) {
            return false
        }

        val cursor = contentResolver.query(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI,
                arrayOf<String>("_id"),
                "email= ?",
                arrayOf<String>(accountName), null)

        // A null cursor counts as zero rows, so a failed query reports the account as not logged
        // in; any count above zero, duplicates included, reports it logged in.
        val count = cursor?.count ?: 0
        cursor?.close()

        return count > 0
    }

    fun delete(accountName: String): Int {
        // An empty name deletes nothing and returns 0 without a query; otherwise the result is the
        // number of rows removed for that email.
        return if (!TextUtils.isEmpty(accountName)) {
            contentResolver.delete(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI,
                    "email= ?",
                    arrayOf<String>(accountName))
        } else 0
    }

    fun logoutAccounts(accounts: ArrayList<Account>) {
        // Each account is deleted by its name in its own call, outside any batch, and the row
        // counts are ignored; an account with no row changes nothing.
        for (account in accounts) {
            delete(account.name)
        }
    }
}
