/*
 * Automatic event whose type is always onDuty. It differs from AutoDrivingEvent only in that type.
 * Origin and note come from AbstractAutoEvent.makeBuilder.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Arguments go straight through to AbstractAutoEvent by name. The class adds no state of its own.
 */
class AutoOnDutyEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractAutoEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * This value is fixed for the object's lifetime, so every record it builds uses
     * EventType.onDuty.
     */
    override val eventType: EventType = EventType.onDuty
}
