/*
 * Handles an ELD logout request. When the latest vehicle bus event shows no connection, it replies
 * with a not-logged-in failure; otherwise it stops the vbus service for this session through the
 * application component and replies with success.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession

import kotlinx.coroutines.flow.StateFlow

class EldLogoutReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val bus = vbusConnectionChangedEvents.value

        if (!bus.connectionStatus.isConnected) {
            sendFailure(ResultCode.ELD_ERROR_NOT_LOGGED_IN, "Not logged in")
            return
        }

        VtApplication.instance.appComponent.appUtils.stopVbusService(true, userSession)

        sendSuccess()

    }
}
