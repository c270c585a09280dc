/*
 * Shared base for the Canada event types. It passes all six constructor arguments unchanged to
 * AbstractEvent and changes only the record builder, so every subclass record is marked with a
 * driver origin and a switch note unless a subclass sets them again.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.getDescription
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
 * A Canada event.
 */
abstract class AbstractCanEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * Subclass overrides call this through super before their own setters, so their extra fields
     * and notes are applied after these two.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            recordOrigin(RecordOrigin.Driver)
            note("Switched to ${eventType.getDescription(appContext)}")
        }
    }
}
