/*
 * Handles a PIN intent: the set action stores the supplied PIN in the session's preferences and
 * queues a preference sync, and any other action compares the supplied PIN with the stored one,
 * replying with success or a no-PIN failure.
 */
package com.solnonia.hos_integration.receivers

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Receiver to set or confirm a valid Pin
 */
class PinReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope
) : AbstractReceiver(context, intent, userSession) {

    private val accountGeneral: AccountGeneral
    private val userPrefsDbHelper: UserPreferenceDbHelper
    val syncHelper: SyncHelper

    init {

        val am = AccountManager.get(context)
        accountGeneral = AccountGeneral(context, am)
        userPrefsDbHelper = appComponent.userPreferenceDbHelper
        syncHelper = appComponent.syncHelper
    }

    override fun go() {
        // A missing extra becomes an empty string, which can never pass the confirm check because
        // that check also requires a non-blank stored PIN.
        val pin = requestIntent.getStringExtra("HOS_EXTRA_USER_PIN") ?: ""

        if ("com.solnonia.intent.action.HOS_SET_PIN" == requestIntent.action) {
            // The store and sync run in the background on the application scope, so success is
            // sent right away, before the PIN is saved or synced.
            applicationScope.launch {
                userSession.userPrefs.pin = pin
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
            sendSuccess()
        } else {
            if (!userPrefs.pin.isNullOrBlank() && pin == userPrefs.pin) {
                sendSuccess()
            } else {
                sendFailure(ResultCode.HOS_ERROR_NO_PIN_FOUND, "No Pin was set")
            }
        }
    }
}
