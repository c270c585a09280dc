/*
 * Records a yard-moves event for the driver when the alert reply carries the positive action, and
 * otherwise reports HOS_CANCELED. The event takes the location name from appState's ELD position
 * and the vbus data captured when the receiver was built. The event is created asynchronously, and
 * success is sent without waiting for it.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SwitchYardMovesReciever(context: Context,
                            intent: Intent,
                            userSession: IUserSession,
                            private val appComponent: ApplicationComponent,
                            private val applicationScope: CoroutineScope,
                            private val appState: ApplicationState,
                            vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    val eventFactory = appComponent.eventFactory
    /**
     * Snapshot of the vbus state at construction; go() does not read the flow again.
     */
    val vbusData = vbusChangedEvents.value.vbusData

    override fun go() {
        val action = requestIntent.getStringExtra("DRIVER_ALERT_BUTTON_ACTION")
        // A missing action extra or any other value counts as a cancel.
        if (action != "DRIVER_ALERT_POSITIVE_ACTION") {
            sendFailure(ResultCode.HOS_CANCELED, "User didnt change OP Zone")
            return
        }
        val eldPos = appState.eldPos
        // The location name depends on the high-resolution locations account setting and on
        // whether the current duty status is personal conveyance.
        val locName = eldPos.getLocName(
            userPrefs,
            appComponent.accountPropertyUtil.useHighResolutionLocations,
            rHosAlg.currentDutyStatusEvent.isPersonalConveyance
        )

        applicationScope.launch {
            eventFactory.createDriverYardMovesEvent(
                userSession,
                vbusData,
                DateTime.now(),
                locName
            )
        }

        requestIntent.putExtra("HOS_USER_ID", userSession.username)
        sendSuccess()
    }

}
