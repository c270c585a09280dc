/*
 * Runs on the worker handler to decide whether driver status updates must be sent, then passes
 * that flag and every user session to the core's status sender. An update is sent while vehicle
 * power is on, while the duty status is driving, or once for each change in the vehicle bus
 * connection status. The last seen status is stored on the core, so it persists between runs. The
 * runnable reposts itself at the account's driver status update frequency.
 */
package com.solnonia.vtlib.services.service_driver_status

import android.os.Handler
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import kotlinx.coroutines.flow.StateFlow

class ProcessDriverStatusRunnable(
    private val core: DriverStatusCore,
    private val userSession: IUserSession,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val workerHandler: Handler
) : Runnable {
    override fun run() {
        try {
            val applicationState = VtApplication.getApplicationState(core.appContext)
            // Assumes the current duty status event is an IDriverHistory; the cast throws
            // otherwise, and the finally block still reposts.
            val myHistory = userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory
            val odStatus = myHistory.eventType
            val vehiclePowerOn = applicationState.isVehiclePowerOn
            var sendUpdate = vehiclePowerOn || odStatus == EventType.driving

            val vbusConnectionStatus = vbusConnectionChangedEvents.value.connectionStatus
            // Other connection statuses neither force an update nor replace the stored previous
            // status.
            if (vbusConnectionStatus == ConnectionStatus.DISCONNECTED || vbusConnectionStatus.isConnected) {
                if (vbusConnectionStatus != core.previousConnectionStatus) {
                    core.previousConnectionStatus = vbusConnectionStatus
                    sendUpdate = true
                }
            }

            core.driverStatusSender.processDriverStatusUpdates(
                applicationState.allUserSessions,
                sendUpdate
            )
        } finally {
            // Reposting in finally keeps the loop running even when this run throws.
            workerHandler.postDelayed(this, core.accountPropertyUtil.driverStatusUpdateFrequency.millis)
        }
    }
}
