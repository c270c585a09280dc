/*
 * Handles a request to change the active driver's duty status. It reads the request's string
 * extras and checks the requested type against the current duty status, the vehicle connection and
 * the account kind. If the checks pass, it records one or more events through the event factory on
 * the application scope. A failed check replies with CHANGE_DRIVER_HISTORY_FAILURE and stops.
 * Otherwise success is sent right away, either plainly or through the optional confirm intent.
 * Entering PC or YM may first write a plain off-duty or on-duty event, and any other status first
 * ends an active PC or YM through clearPCYM.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOffDuty
import com.solnonia.hos_rules.model.isOnDutyND
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.util.EventTypeStringConverter
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DateParser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * This will change the current duty status (CDS) of the active driver. The event type, time, notes,
 * location and reason code are read from the string extras of the request intent.
 * Time, notes, location and reason code are not required, but are captured if provided.
 **/
class DriverHistoryChangeReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val applicationScope: CoroutineScope,
    private val appComp: ApplicationComponent,
    val eventFactory: EventFactory,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val changeStatusConfirmIntent: Intent? = null,
) : AbstractReceiver(context, intent, userSession) {

    /**
     * Both are taken from the component once, when the receiver is built.
     */
    private val devicePrefs: VtDevicePreferences = appComp.devicePrefs
    private val appState: ApplicationState = appComp.applicationState

    override fun go() {
        // Only the type and time extras may stay null; the other three fall back to empty strings.
        val dutyStatusStr = requestIntent.getStringExtra("HOS_EVENT_TYPE")
        val eventTimeStr = requestIntent.getStringExtra("HOS_EVENT_TIME")
        val notes = requestIntent.getStringExtra("HOS_EVENT_NOTE") ?: ""
        val location = requestIntent.getStringExtra("HOS_EVENT_LOCATION") ?: ""
        val reasonCode = requestIntent.getStringExtra("HOS_EVENT_REASON_CODE") ?: ""
        try {
            // A null or unrecognised type string throws here, and the catch at the end turns it
            // into the generic failure reply.
            val dutyStatus = EventTypeStringConverter.fromString(dutyStatusStr)
                ?: throw IllegalArgumentException("Unable to parse EventType")
            // If the current event is not an IDriverHistory, this cast throws and ends in the same
            // generic failure.
            val currEventType = (userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory).eventType
            // A missing time means the change is stamped with the current time.
            val eventTime = eventTimeStr?.let { DateParser.parseDateTime(it) } ?: DateTime.now()
            // These read the latest values the StateFlows hold when go runs, not values from later
            // updates.
            val vbusData = vbusChangedEvents.value.vbusData
            val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
            // Only a Canadian ELD vehicle outside internal debug mode requires an ECU connection here
            val isConnected =
                ((devicePrefs.isDebugModeInternal || userPrefs.country != Country.Canada) ||
                        (appState.selectedVehicle?.regulationMode !== RegulationMode.ELD || connectionStatus.isConnected))

            if (!isConnected && (dutyStatus is EventType.PC || dutyStatus is EventType.YM)) {
                sendFailure(
                    ResultCode.CHANGE_DRIVER_HISTORY_FAILURE,
                    "CCMTA: 4.3.2.2.2(g) Not Allow driver to enter or end YM or PC without ECU connection"
                )
                return
            }
            // A repeat of the current type is refused, unless the current event is a PC or YM one.
            // That exception lets a request for the same base type end the special category.
            if (currEventType == dutyStatus && !rHosAlg.currentDutyStatusEvent
                    .isPersonalConveyance && !rHosAlg.currentDutyStatusEvent
                    .isYardMoves
            ) {

                // Not allowed a second event of the same type, send back failure
                sendFailure(ResultCode.CHANGE_DRIVER_HISTORY_FAILURE, "Already in $dutyStatus")
                return
            }
            // Driving is allowed only for a background account with a live connection. This check
            // uses the raw connection status, not the country-based isConnected flag above.
            if (dutyStatus.isDriving && !userSession.isBackgroundAccount ||
                dutyStatus.isDriving && !connectionStatus.isConnected
            ) {
                sendFailure(
                    ResultCode.CHANGE_DRIVER_HISTORY_FAILURE, "This Driver cant change to $dutyStatus"
                )
                return
            }
            // Events are written in a coroutine, so success is sent before they finish. An
            // exception thrown inside the launch does not reach the catch below.
            applicationScope.launch {
                if (dutyStatus == EventType.clearYM) {
                    eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, eventTime)
                } else if (dutyStatus == EventType.clearPC) {
                    eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, eventTime)
                } else if (dutyStatus == EventType.personalConveyance) {
                    if (!isOffDuty(currEventType)) {
                        // The off-duty event is stamped 1 ms earlier so that it comes just before
                        // PC. For example, a PC at 12:00:00.000 gets off-duty at 11:59:59.999.
                        eventFactory.createDriverOffDutyEvent(userSession, vbusData, notes, eventTime.minusMillis(1))
                    }
                    eventFactory.createDriverPersonalConveyanceEvent(userSession, vbusData, eventTime, location)
                } else if (dutyStatus == EventType.yardMoves) {
                    if (!isOnDutyND(currEventType)) {
                        // Same pattern as PC: yard moves must follow an on-duty not-driving event,
                        // which is stamped 1 ms before it.
                        eventFactory.createDriverOnDutyEvent(userSession, vbusData, notes, eventTime.minusMillis(1))
                    }
                    eventFactory.createDriverYardMovesEvent(userSession, vbusData, eventTime, location)
                } else {
                    // An active PC or YM is ended at the same time as the new status, before the
                    // new event is written.
                    clearPCYM(vbusData, eventTime)
                    eventFactory.createHosIntegrationEvent(
                        userSession, vbusData, dutyStatus, eventTime, notes, reasonCode, location
                    )
                }
            }
            if (changeStatusConfirmIntent != null) {
                // The counter is copied from the confirm intent onto the request, and defaults to
                // 0 when the extra is absent.
                val counter = changeStatusConfirmIntent.getLongExtra(
                    "com.solnonia.intent.INTERNAL_COUNTER",
                    0L
                )
                requestIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", counter)
                sendSuccess(changeStatusConfirmIntent)
            } else {
                sendSuccess()
            }
        } catch (e: Exception) {
            // This catches any exception thrown before the launch, such as a parse or cast error,
            // and sends one fixed message.
            sendFailure(ResultCode.CHANGE_DRIVER_HISTORY_FAILURE, "Driver History Change Failure")
        }
    }

    /**
     * PC and YM are checked separately against the current event, so both clear events would be
     * written if both flags were set.
     */
    suspend fun clearPCYM(data: VbusData, eventTime: DateTime) {
        if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance) {
            eventFactory.createDriverClearPersonalConveyanceEvent(userSession, data, eventTime)
        }
        if (!rHosAlg.currentDutyStatusEvent.isYardMoves) {
            return
        }
        eventFactory.createDriverClearYardMovesEvent(userSession, data, eventTime)
    }
}
