package com.solnonia.vtlib.authentication.util

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.solnonia.vtlib.R

/**
 * Looks up this app's Android accounts and the server facts kept in their user data.
 */
class AccountGeneral(context: Context, private val accountManager: AccountManager) {

    private val accountType = context.getString(R.string.account_type)

    fun getAccountManager() = accountManager

    fun getAccounts(): Array<Account> = accountManager.getAccountsByType(accountType)

    /** Names are matched ignoring case; a null name finds nothing. */
    fun getAccountByName(accountName: String?): Account? =
        accountName?.let { name -> getAccounts().firstOrNull { it.name.equals(name, true) } }

    fun getAccountByUserServerId(userServerId: Long): Account? =
        getAccounts().firstOrNull { getUserServerIdFromAccount(it) == userServerId }

    fun getUnidentifiedAccount(): Account? = getAccounts().firstOrNull { isUnidentifiedDriverAccount(it) }

    fun isUnidentifiedDriverAccount(account: Account) =
        accountManager.getUserData(account, KEY_UNIDENTIFIED_DRIVER).toBoolean()

    fun getUserServerIdFromAccount(account: Account) =
        accountManager.getUserData(account, KEY_USER_SERVER_ID)?.toLongOrNull() ?: 0L

    /** The server id of the company account the user belongs to. */
    fun getAccountIdFromAccount(account: Account) =
        accountManager.getUserData(account, KEY_ACCOUNT_SERVER_ID)?.toLongOrNull() ?: 0L

    /** The company account's token, which also protects the account's stored private key. */
    fun getAccountToken(account: Account): String = accountManager.getUserData(account, KEY_ACCOUNT_TOKEN) ?: ""

    fun isSSOAuthEnabled(account: Account) = accountManager.getUserData(account, KEY_SSO_AUTH).toBoolean()

    companion object {
        const val AUTHTOKEN_TYPE_FULL_ACCESS = "Full access"
        const val KEY_USER_SERVER_ID = "USER_SERVER_ID"
        const val KEY_ACCOUNT_SERVER_ID = "ACCOUNT_SERVER_ID"
        const val KEY_ACCOUNT_TOKEN = "ACCOUNT_TOKEN"
        const val KEY_UNIDENTIFIED_DRIVER = "UNIDENTIFIED_DRIVER"
        const val KEY_SSO_AUTH = "SSO_AUTH_ENABLED"
        const val KEY_GENERIC_COOKIES = "GENERIC_COOKIES_TOKEN"
        const val KEY_LOAD_BALANCER = "LOAD_BALANCER_SESSION_TOKEN"
    }
}
