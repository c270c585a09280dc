/*
 * Keeps one login in flight in pendingLogin. login fills it after a successful sign-in, acceptEula
 * reads its token, and finishLogin takes and clears it before creating the account. Every server
 * step runs through attempt on the io dispatcher, which turns a failure into an error on the view
 * and a null that ends the flow. Progress is shown for each server step and hidden before the
 * dialog or an error appears.
 */
package com.solnonia.vtlib.authentication

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.AccessDeniedException
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG
import java.io.IOException
import kotlinx.coroutines.withContext

/**
 * Signs a driver in: the server checks the password, the licence agreement is accepted if the
 * server says it was not yet, then the account and session are created. When the login screen
 * was opened by the account manager, its caller gets the new account.
 */
class AuthenticatorPresenter(
    private val appContext: Context,
    private val accountCreator: AccountCreator,
    accountGeneral: AccountGeneral,
    accountPropertyApiRequest: AccountPropertyApiRequest,
    accountPropertyUtil: AccountPropertyUtil,
    private val appState: ApplicationState,
    private val view: AuthenticatorContract.View,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val intent: Intent,
) : AuthenticatorContract.Presenter {

    /**
     * Name, password and server token, kept across the licence dialog; null means there is nothing
     * to resume.
     */
    private var pendingLogin: Triple<String, String, String>? = null

    override suspend fun login(userName: String, password: String) {
        val name = userName.trim()
        // Only the name is trimmed, so a password made of spaces passes this check.
        if (name.isEmpty() || password.isEmpty()) {
            view.showError(appContext.getString(R.string.login_missing_credentials))
            return
        }
        // A name that already has a session is refused before any server call.
        if (appState.getUserSessionByAccountName(name) != null) {
            view.showError(appContext.getString(R.string.login_already_signed_in, name))
            return
        }
        view.showProgress(true)
        // On failure, attempt has already hidden progress and shown the error, so returning is
        // enough.
        val result = attempt { withContext(dispatcherProvider.io) { accountCreator.signIn(name, password) } } ?: return
        // Stored even when no dialog is needed, since finishLogin reads it.
        pendingLogin = Triple(name, password, result.token)
        if (result.eulaAccepted) finishLogin() else {
            view.showProgress(false)
            view.showEula()
        }
    }

    override suspend fun acceptEula() {
        // After a decline or a finished login there is nothing to accept.
        val (_, _, token) = pendingLogin ?: return
        view.showProgress(true)
        // A failure here keeps pendingLogin, so accepting again retries with the same token.
        attempt { withContext(dispatcherProvider.io) { accountCreator.acceptEula(token) } } ?: return
        finishLogin()
    }

    override fun declineEula() {
        pendingLogin = null
        view.showError(appContext.getString(R.string.login_eula_declined))
    }

    private suspend fun finishLogin() {
        val (name, password, token) = pendingLogin ?: return
        // Cleared before account creation, so if that step fails the user must sign in again.
        pendingLogin = null
        val account = attempt { withContext(dispatcherProvider.io) { accountCreator.createAccount(name, password, token) } } ?: return
        // Without the extra the call is skipped.
        intent.getParcelableExtra<AccountAuthenticatorResponse>(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)?.onResult(
            Bundle().apply {
                putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
                putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            }
        )
        view.showProgress(false)
        view.onLoginComplete(account.name)
    }

    /** Runs a server step; a failure is shown to the user and gives null. */
    private suspend fun <T> attempt(step: suspend () -> T): T? = try {
        step()
    } catch (e: Exception) {
        Log.w(TAG, "Sign-in failed", e)
        view.showProgress(false)
        // The message is chosen by type: AccessDeniedException gives the refused text, IOException
        // the no-server text, and anything else the generic failure.
        view.showError(
            appContext.getString(
                when (e) {
                    is AccessDeniedException -> R.string.login_refused
                    is IOException -> R.string.login_no_server
                    else -> R.string.login_failed
                }
            )
        )
        null
    }
}
