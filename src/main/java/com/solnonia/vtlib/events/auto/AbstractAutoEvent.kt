/*
 * Base for events the system records on its own rather than from driver input. It passes every
 * constructor argument straight to AbstractEvent and overrides only makeBuilder. In that override
 * it stamps each record with RecordOrigin.Auto and the note "Automatic Transition". Subclasses
 * pick the event type and can extend the builder further.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The parameter order differs from the subclasses, where applicationScope comes second. Every call
 * uses named arguments, so reordering either list stays correct only while names are kept.
 */
abstract class AbstractAutoEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: DateTime,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * AbstractEvent sets up the builder first, and this override then adds the auto-specific
     * fields. Subclasses that call super.makeBuilder therefore receive a builder that already
     * carries both.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // Runs after super.makeBuilder, so the auto values are the last ones set on the builder.
        builder.recordOrigin(RecordOrigin.Auto)
        builder.note("Automatic Transition")
        return builder
    }
}
