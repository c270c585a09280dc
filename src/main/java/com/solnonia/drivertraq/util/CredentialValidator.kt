/*
 * Decides on the IO dispatcher whether a credential fits an account: an unknown account fails at
 * once, a PIN is compared with the value stored under the configured preference key for the
 * account's server user id, and a password counts only if the server sign-in returns a non-null
 * result without throwing.
 */
package com.solnonia.drivertraq.util

import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks a driver's credential: the PIN stored in the driver's preferences, or the password, which
 * only the server can confirm.
 */
interface CredentialValidator {
    suspend fun isValid(accountName: String, credential: String, isPin: Boolean): Boolean
}

class DefaultCredentialValidator(
    private val accountGeneral: AccountGeneral,
    devicePrefs: VtDevicePreferences,
    private val driverPinKey: String,
    private val userPreferenceDbHelper: UserPreferenceDbHelper,
    private val serverAuthenticator: SolnoNiaServerAuthenticator
) : CredentialValidator {

    /**
     * withContext moves the database and network work off the caller's thread.
     */
    override suspend fun isValid(accountName: String, credential: String, isPin: Boolean): Boolean = withContext(Dispatchers.IO) {
        val account = accountGeneral.getAccountByName(accountName) ?: return@withContext false
        if (isPin) {
            val userServerId = accountGeneral.getUserServerIdFromAccount(account)
            val pin = userPreferenceDbHelper.getPreferenceValue(userServerId, driverPinKey)
            // A null or blank stored PIN never matches, not even an empty entry; otherwise the
            // match is exact and case-sensitive.
            !pin.isNullOrBlank() && pin == credential
        } else {
            // A wrong password or an unreachable server both refuse.
            runCatching { serverAuthenticator.userSignIn(accountName, credential) }.getOrNull() != null
        }
    }
}
