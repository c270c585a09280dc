/*
 * Answers a request with the enum name of the connection status in the latest vehicle bus event,
 * which it reads from a StateFlow.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import kotlinx.coroutines.flow.StateFlow

/**
 * Replies with the current vehicle bus connection status, by name.
 */
class VbusConnectionChangedReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // A StateFlow always holds a current value, so this read returns the most recent event at
        // once and never suspends or waits for a new one.
        val status = vbusConnectionChangedEvents.value.connectionStatus
        sendSuccess(Intent(resultAction).putExtra("HOS_EXTRA_VC_STATUS", status.name))
    }
}
