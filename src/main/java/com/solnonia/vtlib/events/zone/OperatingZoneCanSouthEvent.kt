/*
 * Operating-zone event whose only job is to fix eventType to canSouthZone; every constructor
 * argument passes unchanged to AbstractOperatingZoneEvent, which turns that type into the history
 * record's location and note. Location is optional and defaults to an empty string.
 */
package com.solnonia.vtlib.events.zone

import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class OperatingZoneCanSouthEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    location: String = "",
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractOperatingZoneEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    location,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * The inherited makeBuilder receives this value, so it decides the note text.
     */
    override val eventType: EventType = EventType.canSouthZone
}
