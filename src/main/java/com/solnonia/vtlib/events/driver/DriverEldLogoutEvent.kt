/*
 * Records an ELD logout as a driver history entry on top of AbstractDriverEvent. addEvent drops
 * the event in AOBRD or logbook regulation mode unless the logout's type value is 1. Otherwise it
 * publishes the event to DriverEvents for background accounts and saves it through the base class,
 * with makeBuilder adding a disconnection note. It then updates the auto-driving end timestamp
 * and, for a saved entry in a Canadian operating zone, validates missing data elements.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverEldLogoutEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override val eventType: EventType.EldLoginLogout.Logout = EventType.EldLoginLogout.Logout

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply { note("ELD Disconnection") }
    }

    override suspend fun addEvent(): IDriverHistory? {
        val isAOBRDOrLogBook = regulationMode.isAOBRD || regulationMode.isLOGBOOK

        // Returning null here skips publishing, saving and the timestamp update alike.
        if (isAOBRDOrLogBook && eventType.type != 1) return null

        // Publishing happens before the save, so it is not undone if the base save later returns
        // null.
        if (userSession.isBackgroundAccount) {
            driverEvents.publishLoginLogoutEvent(eventType)
        }

        // The also block runs even when the base returns null, so the timestamp update happens on
        // every call past the early return; only the validation needs a saved entry.
        return super.addEvent().also {
            eldEventActions.updateAutoDrivingEndTimestamp(eventTime)
            val operatingZone = userPrefs.getOperatingZone()
            if (it != null && !isAOBRDOrLogBook && operatingZone.isCanada) {
                validateMissingDataElements(it)
            }
        }
    }
}
