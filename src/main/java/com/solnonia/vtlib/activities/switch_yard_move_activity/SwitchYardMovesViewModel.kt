/*
 * Creates a yard-moves event for the foreground driver. The location name comes from the ELD
 * position and uses the session's preferences, the account's high-resolution setting and whether
 * the current duty status is personal conveyance. The event is built in the application scope.
 */
package com.solnonia.vtlib.activities.switch_yard_move_activity

import androidx.lifecycle.ViewModel
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SwitchYardMovesViewModel(
    private val applicationComponent: ApplicationComponent,
    private val applicationState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : ViewModel() {

    /** Puts the foreground driver in yard moves from now, at the current location. */
    fun switchToYardMoves() {
        // The session, the bus data and the location name are read on the caller's thread before
        // the launch, so they match the moment of the tap.
        val session = applicationState.getForegroundSession()
        val vbusData = vbusChangedEvents.value.vbusData
        // The cast needs the current duty status event to be an IDriverHistory. Otherwise it
        // throws before any event is launched.
        val locName = applicationState.eldPos.getLocName(
            session.userPrefs,
            applicationComponent.accountPropertyUtil.useHighResolutionLocations,
            (session.rHosAlg.currentDutyStatusEvent as IDriverHistory).isPersonalConveyance
        )
        // The application scope outlives the dialog, which finishes right away.
        applicationScope.launch {
            // The event time is taken when the coroutine runs, not at the tap.
            eventFactory.createDriverYardMovesEvent(session, vbusData, DateTime.now(), locName)
        }
    }
}
