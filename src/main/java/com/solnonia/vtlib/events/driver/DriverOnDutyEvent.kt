/*
 * Records an on-duty status change whose history entry carries a note. The secondary constructor
 * lets callers omit the note and passes an empty one to the primary constructor. makeBuilder adds
 * the note to what the base builder already holds, and the event type is fixed to onDuty.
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

class DriverOnDutyEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val note: String,
    eventTime: DateTime,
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
     * This order puts eventTime before the flows, while the primary constructor takes note and
     * eventTime between vbusData and the flows.
     */
    constructor(
        userSession: IUserSession,
        applicationScope: CoroutineScope,
        vbusData: VbusData,
        eventTime: DateTime,
        vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
        vbusChangedEvents: StateFlow<VbusChangedEvent>
    ) : this(userSession, applicationScope, vbusData, "", eventTime, vbusConnectionChangedEvents, vbusChangedEvents)

    override val eventType: EventType = EventType.onDuty

	override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
		// The qualified this picks the class's note rather than any note member on the builder
		// receiver of apply.
		return super.makeBuilder(eventType).apply { note(this@DriverOnDutyEvent.note) }
	}
}
