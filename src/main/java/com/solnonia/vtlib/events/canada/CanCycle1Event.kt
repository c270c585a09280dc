/*
 * Records the canCycle1 event. After the record is stored, it may check that record for missing
 * data elements.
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

class CanCycle1Event(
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
    override val eventType = EventType.canCycle1

    /**
     * The base addEvent runs first. Validation runs only when that call returns a record, the
     * regulation mode is neither AOBRD nor LOGBOOK, and the saved operating zone is Canada. The
     * record, or null, is returned whether or not validation ran.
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
