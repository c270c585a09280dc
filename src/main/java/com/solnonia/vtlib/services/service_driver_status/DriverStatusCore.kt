package com.solnonia.vtlib.services.service_driver_status

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.util.AccountPropertyUtil
import kotlinx.coroutines.flow.StateFlow

/**
 * Reports every session's driver status to the server, at once on start and then at the
 * account's update frequency (ProcessDriverStatusRunnable).
 */
class DriverStatusCore(
    context: Context,
    val accountPropertyUtil: AccountPropertyUtil,
    devicePrefs: VtDevicePreferences,
    val driverStatusSender: DriverStatusSender,
    sharedPrefs: SharedPreferences,
    userSession: IUserSession,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    workerHandler: Handler
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    /** The last connected or disconnected state reported; a change forces an update. */
    var previousConnectionStatus: ConnectionStatus? = null

    private val processDriverStatusRunnable =
        ProcessDriverStatusRunnable(this, userSession, vbusConnectionChangedEvents, workerHandler)

    override fun onStart() {
        workerHandler.removeCallbacks(processDriverStatusRunnable)
        workerHandler.post(processDriverStatusRunnable)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(processDriverStatusRunnable)
    }
}
