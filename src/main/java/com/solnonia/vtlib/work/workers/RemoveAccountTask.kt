package com.solnonia.vtlib.work.workers

import android.accounts.Account
import android.os.Build
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.room.AppDatabase

/**
 * Removes the accounts of drivers who logged out of this device long ago (LAST_LOGOUT_TIME in
 * the account's user data), with their stored records in the tables of the given helpers. An
 * account that was never logged out (signed in now, or the unidentified driver) stays.
 */
class RemoveAccountTask(
    private val dbHelpers: Set<*>,
    private val appDatabase: AppDatabase,
    private val accountGeneral: AccountGeneral,
) {
    fun removeOldAccounts(now: DateTime = DateTime.now()) {
        val accountManager = accountGeneral.getAccountManager()
        val cutoff = now.minusDays(MAX_DAYS_LOGGED_OUT).millis
        for (account in accountGeneral.getAccounts()) {
            val lastLogout = accountManager.getUserData(account, "LAST_LOGOUT_TIME")?.toLongOrNull() ?: continue
            if (lastLogout < cutoff) removeAccount(account)
        }
    }

    private fun removeAccount(account: Account) {
        val userServerId = accountGeneral.getUserServerIdFromAccount(account).toString()
        val database = appDatabase.openHelper.writableDatabase
        dbHelpers.filterIsInstance<AbstractDbHelper<*>>().forEach {
            database.delete(it.uri.lastPathSegment!!, "userServerId = ?", arrayOf(userServerId))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            accountGeneral.getAccountManager().removeAccountExplicitly(account)
        } else {
            @Suppress("DEPRECATION")
            accountGeneral.getAccountManager().removeAccount(account, null, null)
        }
    }

    companion object {
        const val MAX_DAYS_LOGGED_OUT = 14
    }
}
