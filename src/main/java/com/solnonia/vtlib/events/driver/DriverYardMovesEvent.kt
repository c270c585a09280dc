/*
 * Adds a yard-moves record to the driver history by taking the base driver event's history builder
 * and attaching the place and free-text note given at construction.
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

/**
 * Used to add a yard moves record to the driver history.
 */
class DriverYardMovesEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,

    private val location: String,
    private val note: String
) : AbstractDriverEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Fixed type for this event, so makeBuilder is always called with yardMoves.
     */
    override val eventType = EventType.yardMoves

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        val b = super.makeBuilder(eventType)
        // Location and note are set after super.makeBuilder, so they replace any location or note
        // the base builder already set.
        b.location(location)
        b.note(note)
        return b
    }
}
