/*
 * Warns that a driver account has another active session and offers Cancel or Logout. onCreate
 * registers a local receiver for force-logout broadcasts and starts an incremental sync of
 * everything. The receiver closes the dialog when the broadcast names this account. Logout opens
 * LogoutDialog, whose confirmation switches to that account's session and begins the logout. When
 * the resulting sync completes or is dismissed, the activity finishes and forwards each account
 * for logout. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.solnonia.vtlib.activities

import android.accounts.Account
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtDialogActivity

class MultipleLoginWarningActivityDialog : VtDialogActivity(),
    LogoutDialog.LogoutDialogListener,
    SyncDialog.SyncDialogListener {

    private lateinit var accountToLogout: Account

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LocalBroadcastManager.getInstance(this).registerReceiver(
            forceLogout,
            IntentFilter("ACTION_FORCE_LOGOUT")
        )

        val extras = intent.extras
        val title = extras?.getString("TITLE", appContext.getString(R.string.driver_multiple_session))
            ?: appContext.getString(R.string.driver_multiple_session)
        val message = extras?.getString("MESSAGE", "") ?: ""
        // The caller must pass the account under ARG_ACCOUNT; without it the non-null assertion
        // throws.
        accountToLogout = extras?.getParcelable<Account>(ARG_ACCOUNT)!!

        // The format receives the passed message and the account name.
        val finalMessage = String.format(
            appContext.getString(R.string.driver_multiple_session_msg_format),
            message,
            accountToLogout.name
        )

        setDialogTitle(title)
        setMessage(finalMessage)
        setNegativeButton(appContext.getString(R.string.cancel), 0)
        setPositiveButton(appContext.getString(R.string.logout), 0)

        appComponent.syncHelper.syncAll(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(forceLogout)
    }

    private val forceLogout = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val accountName = intent.extras?.getString("ACCOUNT_NAME", "") ?: ""
            val userSession = appState.getUserSessionByAccountName(accountName)

            // The names are compared ignoring case. An unknown account name gives a null session,
            // and a null name never matches, so the dialog stays open.
            if (userSession?.androidAccount?.name.equals(accountToLogout.name, true)) {
                finish()
            }
        }
    }

    /**
     * Only the positive button is handled here; cancel goes to the base behaviour.
     */
    override fun onButtonClick(button: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> {
                val dialog = LogoutDialog.newInstance(accountToLogout)
                dialog.show(supportFragmentManager, "LOGOUT_DIALOG_TAG")
            }

            else -> super.onButtonClick(button, which)
        }
    }

    override fun onLogoutConfirm(
        dialog: DialogFragment,
        accountToLogout: Account,
        forced: Boolean
    ) {
        val accountName = accountToLogout.name

        val userSession = appState.getUserSessionByAccountName(accountName)

        // The session is made foreground only when it exists and more than one session is open, so
        // logout acts on the right account.
        if (appState.allUserSessions.size > 1 && userSession != null) {
            appState.switchForegroundVtAccount(userSession)
        }

        // A forced logout is passed on as createDutyEvents.
        appState.beginLogout(accountToLogout, supportFragmentManager, createDutyEvents = forced)
    }

    /**
     * A cancelled sync leaves this dialog open.
     */
    override fun onSyncCancelled(accounts: ArrayList<Account>) {}

    override fun onSyncComplete(accounts: ArrayList<Account>) {
        accounts.forEach { finishLogout(it) }
    }

    override fun onSyncDismissed(accounts: ArrayList<Account>) {
        accounts.forEach { finishLogout(it) }
    }

    companion object {
        const val ARG_ACCOUNT = "ARG_ACCOUNT"
    }

    /**
     * The activity closes first, and then the account is handed to appState to finish logging out.
     */
    private fun finishLogout(accountToLogout: Account) {
        finish()

        appState.forwardAccountsToLogout(accountToLogout)
    }
}
