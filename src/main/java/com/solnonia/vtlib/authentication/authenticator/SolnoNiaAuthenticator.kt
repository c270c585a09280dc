/*
 * Android reaches the Authenticator below by binding to this service. The system calls onCreate
 * before onBind, so the injected fields are already set when the lazily built authenticator first
 * reads them. Every path that cannot produce a token ends in the same login intent that addAccount
 * returns.
 */
package com.solnonia.vtlib.authentication.authenticator

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.util.extensions.TAG
import javax.inject.Inject

/**
 * The account authenticator service of this app's account type. A "Full access" token that is
 * no longer cached (it expired and was invalidated) is renewed by signing in again with the
 * account's stored password; when that is refused the login screen is asked for.
 */
class SolnoNiaAuthenticator : Service() {
    @Inject lateinit var accountGeneral: AccountGeneral
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var appState: ApplicationState
    @Inject lateinit var solnoNiaServerAuthenticator: SolnoNiaServerAuthenticator

    /**
     * Lazy, so it is first built inside onBind, after onCreate has injected the fields; as an
     * inner class it reads the service's accountManager and solnoNiaServerAuthenticator directly.
     */
    private val authenticator by lazy { Authenticator(this) }

    override fun onCreate() {
        super.onCreate()
        VtApplication.instance.appComponent.authenticationComponent().build().inject(this)
    }

    override fun onBind(intent: Intent): IBinder = authenticator.iBinder

    inner class Authenticator(private val context: Context) : AbstractAccountAuthenticator(context) {

        /**
         * The account framework takes a KEY_INTENT result as a request to start that activity. The
         * extra carries the same key StartMainActivity checks, set to true, so the login shows
         * even while drivers are signed in. The response travels along with the intent.
         */
        private fun loginIntent(response: AccountAuthenticatorResponse?) = Bundle().apply {
            putParcelable(
                AccountManager.KEY_INTENT,
                Intent(context, StartMainActivity::class.java)
                    .putExtra("is_add_codriver", true)
                    .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            )
        }

        override fun addAccount(response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?, requiredFeatures: Array<out String>?, options: Bundle?) =
            loginIntent(response)

        override fun getAuthToken(response: AccountAuthenticatorResponse?, account: Account, authTokenType: String?, options: Bundle?): Bundle {
            // The requested authTokenType is ignored; Full access is the only token type looked up
            // here and stored below.
            var token = accountManager.peekAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS)
            if (token.isNullOrEmpty()) {
                // An account with no stored password cannot be renewed without the driver, so the
                // login screen is asked for.
                val password = accountManager.getPassword(account) ?: return loginIntent(response)
                token = try {
                    solnoNiaServerAuthenticator.userSignIn(account.name, password)
                } catch (e: Exception) {
                    Log.w(TAG, "Signing in again failed", e)
                    return loginIntent(response)
                }
                // Cached so that the next call's peekAuthToken returns it without another sign-in.
                accountManager.setAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, token)
            }
            return Bundle().apply {
                putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
                putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
                putString(AccountManager.KEY_AUTHTOKEN, token)
            }
        }

        /**
         * The label is the type string itself, e.g. "Full access".
         */
        override fun getAuthTokenLabel(authTokenType: String?) = authTokenType

        override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? = null

        override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? = null

        override fun updateCredentials(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle? = null

        /**
         * Reports false for every feature asked about.
         */
        override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?) =
            Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false) }
    }
}
