/*
 * Represents a driver event that carries an edit reason code, a note and an optional location, and
 * adds them to the history record builder that the base driver event produces. The base class gets
 * the session, scope, vehicle-bus data and event time.
 */
package com.solnonia.hos_integration.events

import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class HosIntegrationEvent(
    private val editReasonCode: String,
    private val note: String,
    eventTime: DateTime,
    override val eventType: EventType,
    private val location: String?,
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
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

    /**
     * Starts from the base builder for the given type, then sets the edit reason, time, location
     * and note on it.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            this.editReason(editReasonCode)
            this.eventTime(eventTime)
            // A null location skips the call, so the builder keeps whatever location the base
            // builder set.
            location?.let { this.location(it) }
            // The qualified receiver takes the event's own note field, not any builder member
            // named note.
            this.note(this@HosIntegrationEvent.note)
        }
    }
}
