/*
 * Records a remark that a pre-trip DVIR was not performed, with a fixed event type, a note and
 * time given by the caller, and an automatic record origin.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class PreTripDvirNotPerformedRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    note: String,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = note,
    eventTime = eventTime,
    eventType = EventType.preTripDvirNotPerformed,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * The constructor never passes recordOrigin to RemarkEvent, so the base leaves the origin
     * unset and this Auto setting is the only one applied.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder =
        super.makeBuilder(eventType).recordOrigin(RecordOrigin.Auto)
}
