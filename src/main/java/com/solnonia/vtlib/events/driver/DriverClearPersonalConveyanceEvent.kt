/*
 * Records the driver ending personal conveyance, with a note supplied by the caller. makeBuilder
 * links the new record, through its related UUID, to the most recent active personal conveyance
 * record found in the history.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverClearPersonalConveyanceEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val note: String
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    public override val eventType = EventType.clearPC

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        // If no active personal conveyance record exists, the related UUID is null and is passed
        // to the builder as is.
        val relatedUuid = findRelatedUuid(EventType.personalConveyance)
        return super
            .makeBuilder(eventType)
            .relatedUuid(relatedUuid)
            .note(note)
    }
}
