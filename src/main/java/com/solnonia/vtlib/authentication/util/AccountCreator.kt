/*
 * signIn and acceptEula pass straight through to the server authenticator, and createAccount takes
 * the token that signIn returned. createAccount writes in a fixed order: first the Android account
 * and its token, then the server lookups for the user and the company account, then the local user
 * row and user data, the unidentified driver, the session and the sync request. A server failure
 * after the first step throws, and the account and token stay saved.
 */
package com.solnonia.vtlib.authentication.util

import android.accounts.Account
import android.content.Context
import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.AccountDetailsApiRequest
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.api.UserApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

/**
 * Turns a successful sign-in into a signed-in driver: the Android account (password, token and
 * the server ids in its user data), the user's row, the company's unidentified-driver account
 * when there is none yet, the driver's session, and a full sync of the driver's data.
 */
class AccountCreator(
    context: Context,
    private val accountGeneral: AccountGeneral,
    private val applicationState: ApplicationState,
    private val vtDevicePreferences: VtDevicePreferences,
    private val accountDetailsApiRequest: AccountDetailsApiRequest,
    accountPropertyApiRequest: AccountPropertyApiRequest,
    private val myUserApiRequest: MyUserApiRequest,
    private val userApiRequest: UserApiRequest,
    private val userDbHelper: UserDbHelper,
    private val solnoNiaServerAuthenticator: SolnoNiaServerAuthenticator,
    private val syncHelper: SyncHelper,
) {
    private val accountType = context.getString(R.string.account_type)
    private val accountManager = accountGeneral.getAccountManager()

    /** Blocking: see SolnoNiaServerAuthenticator.signIn. */
    fun signIn(userName: String, password: String) = solnoNiaServerAuthenticator.signIn(userName, password)

    fun acceptEula(token: String) = solnoNiaServerAuthenticator.acceptEula(token)

    /**
     * Must not run on the main thread (server calls). Returns the driver's account.
     */
    suspend fun createAccount(userName: String, password: String, token: String): Account {
        // getAccountByName matches names ignoring case, so an existing account keeps its stored
        // name and only gets the new password. Otherwise a new account is added with no user data.
        val account = accountGeneral.getAccountByName(userName)?.also { accountManager.setPassword(it, password) }
            ?: Account(userName, accountType).also { accountManager.addAccountExplicitly(it, password, null) }
        // Set before the server calls below, each of which is passed this account.
        accountManager.setAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, token)

        val user = myUserApiRequest.getMyUser(account) ?: throw ObjectNotFoundException("The server sent no user for $userName")
        // Only the first entry of the returned list is used; a null or empty body throws.
        val details = accountDetailsApiRequest.getData(account).body?.firstOrNull()
            ?: throw ObjectNotFoundException("The server sent no account for $userName")
        // The user row is written before any id goes into the account's user data.
        saveUser(user)
        // Stored as strings; AccountGeneral parses them back with toLongOrNull and yields 0 when a
        // value is absent.
        accountManager.setUserData(account, AccountGeneral.KEY_USER_SERVER_ID, user.serverId.toString())
        accountManager.setUserData(account, AccountGeneral.KEY_ACCOUNT_SERVER_ID, details.serverId.toString())
        accountManager.setUserData(account, AccountGeneral.KEY_ACCOUNT_TOKEN, details.accountToken)
        vtDevicePreferences.setSolnoniaAccountId(details.serverId)
        vtDevicePreferences.setIftaEnabled(details.iftaEnabled)

        // Done only while no account carries the unidentified flag; later sign-ins find the
        // flagged account and skip this.
        if (accountGeneral.getUnidentifiedAccount() == null) createUnidentifiedDriverAccount(account, token, details.serverId, details.accountToken)

        applicationState.addUserSessionAndSetAsForegroundSession(account.name)
        // Queued last, once the account holds every id.
        syncHelper.createSyncRequest(account, ServerObjectType.ALL, SyncRequestType.FULL_SYNC)
        return account
    }

    /**
     * The unidentified driver's records are sent with the session of the driver who signed in.
     */
    private suspend fun createUnidentifiedDriverAccount(driverAccount: Account, token: String, accountServerId: Long, accountToken: String) {
        // When the server returns no unidentified driver, nothing more is created.
        val user = userApiRequest.getUnidentifiedDriver(driverAccount) ?: return
        saveUser(user)
        // Named by the user's email, not by a sign-in name.
        val account = Account(user.email, accountType)
        val userData = Bundle().apply {
            putString(AccountGeneral.KEY_USER_SERVER_ID, user.serverId.toString())
            putString(AccountGeneral.KEY_ACCOUNT_SERVER_ID, accountServerId.toString())
            putString(AccountGeneral.KEY_ACCOUNT_TOKEN, accountToken)
            // Read back by isUnidentifiedDriverAccount through toBoolean.
            putString(AccountGeneral.KEY_UNIDENTIFIED_DRIVER, true.toString())
        }
        // No password is stored. getAuthToken therefore cannot renew this account's token and
        // returns the login intent instead.
        accountManager.addAccountExplicitly(account, null, userData)
        // Shares the token of the driver who just signed in.
        accountManager.setAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, token)
        applicationState.setupUnidentifiedDriverSession()
    }

    private fun saveUser(user: User) {
        // Takes the local id of the row that already holds this server id, or 0 when none does,
        // before updateOrInsert.
        user.id = userDbHelper.getByServerId(user.serverId)?.id ?: 0L
        userDbHelper.updateOrInsert(user)
    }
}
