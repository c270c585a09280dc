/*
 * Base for operating-zone change events: it extends the driver event's history-record builder so
 * each zone event records the location passed at construction and a note naming the new zone.
 * Subclasses supply only eventType, whose description from appContext fills the note's %s.
 */
package com.solnonia.vtlib.events.zone

import com.solnonia.hos.util.getDescription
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

abstract class AbstractOperatingZoneEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    private val location: String,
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
     * Calls the parent builder first so its fields are already set, then adds the zone-specific
     * location and note on top and returns that same builder.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.location(location)
        builder.note(
            String.format(
                "OperatingZone changed to %s",
                eventType.getDescription(appContext)
            )
        )
        return builder
    }
}
