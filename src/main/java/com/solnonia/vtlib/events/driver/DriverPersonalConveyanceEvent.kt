/*
 * Records a personal conveyance event. Its history entry carries a location text and a note
 * supplied by the caller, both added on top of what the base builder sets. The event type is fixed
 * to personalConveyance, and saving is left entirely to AbstractDriverEvent.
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

class DriverPersonalConveyanceEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val location: String,
    private val note: String
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override val eventType: EventType = EventType.personalConveyance

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            location(location)
            // Only note needs the qualified this, to pick the class's value over any note member
            // on the builder receiver.
            note(this@DriverPersonalConveyanceEvent.note)
        }
    }
}
