/*
 * Answers a request for the duty statuses a driver may switch to next, replying with an intent
 * that holds their names. It resolves the session from the HOS_USER_ID extra and fails with
 * HOS_ERROR_NO_USER_FOUND if none exists. It then starts from six statuses and removes those ruled
 * out by the vehicle bus connection, the current duty status event, user preferences and Canadian
 * operating-zone rules. WaitingAtSite may be added for certain exceptions, and the current status
 * is removed last.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.name
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isOffDuty
import com.solnonia.hos_rules.model.isOnDutyND
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.OdometerUtil
import kotlinx.coroutines.flow.StateFlow

class HosAllowedDriverStatusesReceiver(
    context: Context,
    requestIntent: Intent,
    userSession: IUserSession,
    private val appState: ApplicationState,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractReceiver(context, requestIntent, userSession) {

    override fun go() {
        // A missing extra falls back to an empty name instead of failing here, so the null check
        // below is the only rejection path.
        val userId = requestIntent.getStringExtra("HOS_USER_ID") ?: ""
        val userSession = appState.getUserSessionByAccountName(userId)

        if (userSession == null) {
            sendFailure(ResultCode.HOS_ERROR_NO_USER_FOUND, "Invalid User ID")
            return
        }

        // The list starts full and is only narrowed by the steps below, apart from WaitingAtSite;
        // its order is kept in the output array.
        val allowedStatuses = arrayListOf(
            EventType.OffDuty,
            EventType.Sleeper,
            EventType.Driving,
            EventType.OnDuty,
            EventType.YardMoves,
            EventType.PersonalConveyance,
        )

        val operatingZone = userSession.userPrefs.cycle
        // The cast throws if the current event is not an IDriverHistory.
        val cse = userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory
        val currentDay = userSession.driverDailyCache.getDaily(DateTime.now())
        val userPrefs = userSession.userPrefs
        val deviceConnectionState = vbusConnectionChangedEvents.value.connectionStatus

        val isPcEnabled: Boolean
        if (operatingZone.isCanada()) {
            // rHosAlg, here and below, is the receiver's inherited member, not the session looked
            // up above.
            val totalDrivenPcForCycle = OdometerUtil.getTotalPCDistanceDriven(
                rHosAlg.hosList,
                currentDay,
                OdometerUnits.KILOMETERS,
                vbusChangedEvents,
            )
            // In Canada, personal conveyance needs all five conditions. For example, 74.9 km
            // already driven passes the 75 km limit, but 75.1 km removes the status even when the
            // driver is off duty and connected.
            isPcEnabled = (userPrefs.showPersonalConveyance
                    && totalDrivenPcForCycle <= 75
                    && !rHosAlg.currentDutyStatusEvent.isPersonalConveyance
                    && deviceConnectionState.isConnected
                    && cse.eventType.isOffDuty)
        } else {
            isPcEnabled = (userPrefs.showPersonalConveyance
                    && !rHosAlg.currentDutyStatusEvent.isPersonalConveyance
                    && deviceConnectionState.isConnected)
        }

        // In Canada, yard moves also require the current event to pass isOnDutyND.
        val isYmEnabled: Boolean = if (operatingZone.isCanada()) {
            userPrefs.showYardMoves && !cse.isYardMoves
                    && deviceConnectionState.isConnected
                    && cse.eventType.isOnDutyND
        } else {
            (userPrefs.showYardMoves && !cse.isYardMoves
                    && deviceConnectionState.isConnected)
        }

        if (!isPcEnabled)
            allowedStatuses.remove(EventType.PersonalConveyance)

        if (!isYmEnabled)
            allowedStatuses.remove(EventType.YardMoves)

        // driving is disabled unless the device is connected and this is the background account
        val isCycle2DrivingDisabled = !(deviceConnectionState.isConnected && userSession.isBackgroundAccount)

        // The nested if binds to the else. Driving is removed in Canada during yard moves or
        // personal conveyance only when it was not already removed for the connection or account
        // check.
        if (isCycle2DrivingDisabled)
            allowedStatuses.remove(EventType.Driving)
        else if (this.userPrefs.operatingZone.isCanada())
            if (rHosAlg.currentDutyStatusEvent.isYardMoves || rHosAlg.currentDutyStatusEvent.isPersonalConveyance)
                allowedStatuses.remove(EventType.Driving)

        // The receiver's own preferences decide this, and WaitingAtSite is appended at the end of
        // the list.
        if (this.userPrefs.isUse5thLineForException &&
            (this.userPrefs.hosExceptions.contains(RHosException.CanOilWellServicePermit)
                    || this.userPrefs.hosExceptions.contains(RHosException.OilFieldOperations))
        ) {
            allowedStatuses.add(EventType.WaitingAtSite)
        }

        // sleeper is not offered while disconnected, or in Canada during yard moves or personal conveyance
        if (!deviceConnectionState.isConnected || (rHosAlg.currentDutyStatusEvent.isYardMoves
            || rHosAlg.currentDutyStatusEvent.isPersonalConveyance)
            && this.userPrefs.operatingZone.isCanada()
        ) {
            allowedStatuses.remove(EventType.Sleeper)
        }

        // This runs after every addition, so the current status is never offered, even if it is
        // WaitingAtSite.
        allowedStatuses.remove(cse.eventType)
        // The PC and YM extras carry the raw preference flags, not the computed isPcEnabled or
        // isYmEnabled values.
        val resultIntent = Intent(resultAction)
            .putExtra(
                "HOS_EXTRA_STATUS_LIST",
                allowedStatuses.map { it.name }.toTypedArray()
            )
            .putExtra("HOS_EXTRA_PC_ENABLED", this.userPrefs.showPersonalConveyance)
            .putExtra("HOS_EXTRA_YM_ENABLED", this.userPrefs.showYardMoves)
        sendSuccess(resultIntent)
    }
}
