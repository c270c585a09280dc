/*
 * Switches the foreground driver to a session found by email or by account id from the intent. go
 * looks up the target session. forwardToSwitchDriver sends a failure when no session is found and
 * success otherwise. switchDriver makes the target the foreground account, and unless the
 * make-driver extra is false, also the background account, then records co-driver switch remarks
 * from the latest vehicle bus data.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversPresenter
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class SwitchDriverReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // The email extra takes priority, and the account id lookup runs only when no email is
        // given.
        val username = requestIntent.getStringExtra("HOS_SD_DRIVER_EMAIL")

        if (username != null) {
            forwardToSwitchDriver(appState.getUserSessionByAccountName(username))
        } else if (requestIntent.hasExtra("HOS_SD_DRIVER_CLIENT_ID")) {
            // hasExtra guarantees the key is present; firstOrNull yields null unless some
            // session's account has this id, and null leads to the unknown-driver failure.
            val userId = requestIntent.getLongExtra("HOS_SD_DRIVER_CLIENT_ID", -1L)
            val userSession = appState.allUserSessions.firstOrNull { it.vtAccount.id == userId }

            forwardToSwitchDriver(userSession)
        } else {
            sendFailure(ResultCode.HOS_ERROR_SD_UNKNOWN_DRIVER, "No driver to switch")
        }
    }

    private fun forwardToSwitchDriver(userSession: IUserSession?) {
        if (userSession == null) {
            sendFailure(ResultCode.HOS_ERROR_SD_UNKNOWN_DRIVER, "Unknown driver to switch")
        } else {
            switchDriver(appState.getForegroundSession(), userSession)
            // Success is sent even when switchDriver returns early because the target is already
            // the foreground user.
            sendSuccess()
        }
    }

    private fun switchDriver(
        currentUserSession: IUserSession,
        newUserSession: IUserSession
    ) {
        // Usernames compare ignoring case, so "Driver@x" and "driver@x" count as the same driver
        // and nothing is switched.
        if (newUserSession.getUsername().equals(currentUserSession.getUsername(), ignoreCase = true)) {
            return
        }

        appState.switchForegroundVtAccount(newUserSession)
        // The default is true, so the background switch and the remarks happen unless the extra is
        // explicitly false.
        val makeBackground = requestIntent.getBooleanExtra("HOS_SD_MAKE_DRIVER", true)

        if (makeBackground) {
            appState.switchBackgroundVtAccount(newUserSession)
            createRemarksForCodriverSwitch(currentUserSession, newUserSession)
        }
    }

    private fun createRemarksForCodriverSwitch(
        currentUserSession: IUserSession,
        newUserSession: IUserSession
    ) {
        // Takes only the current value of the state flow at call time, without collecting later
        // events.
        val vbusData = vbusChangedEvents.value.vbusData

        val eventFactory  = VtApplication.getInstance().appComponent.getEventFactory()
        ManageCoDriversPresenter(eventFactory = eventFactory, applicationScope = applicationScope, vbusData = vbusData)
            .createRemarksForCodriverSwitch(userToActivate = newUserSession, userToDeactivate = currentUserSession)
    }
}
