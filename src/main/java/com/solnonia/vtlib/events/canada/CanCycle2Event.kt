/*
 * Records the canCycle2 event and follows the same add-then-validate path as CanCycle1Event. Only
 * the event type differs.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CanCycle2Event(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractCanEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    override val eventType = EventType.canCycle2

    /**
     * Validation needs all three conditions: a non-null record from the base addEvent, a
     * regulation mode that is neither AOBRD nor LOGBOOK, and a Canada operating zone. If any one
     * fails, the result is returned without validation.
     */
    override suspend fun addEvent(): IDriverHistory? {
        val newEvent = super.addEvent()
        val operatingZone = userPrefs.operatingZone

        if (newEvent != null && !regulationMode.isAOBRD && !regulationMode.isLOGBOOK && operatingZone
                .isCanada()
        ) {
            validateMissingDataElements(newEvent)
        }

        return newEvent
    }
}
