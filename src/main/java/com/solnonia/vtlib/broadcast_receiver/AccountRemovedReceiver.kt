package com.solnonia.vtlib.broadcast_receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import javax.inject.Inject

/**
 * When accounts change (one was removed in the system settings), a signed-in driver whose
 * Android account is gone is signed out of the app.
 */
class AccountRemovedReceiver : BroadcastReceiver() {
    @Inject lateinit var loggedInUserDbHelper: LoggedInUserDbHelper
    @Inject lateinit var accountGeneral: AccountGeneral
    @Inject lateinit var appState: ApplicationState

    override fun onReceive(context: Context, intent: Intent) {
        VtApplication.instance.appComponent.inject(this)
        loggedInUserDbHelper.getAll()
            .map { it.accountName }
            .filter { accountGeneral.getAccountByName(it) == null }
            .forEach { appState.removeDeletedAccount(it) }
    }
}
