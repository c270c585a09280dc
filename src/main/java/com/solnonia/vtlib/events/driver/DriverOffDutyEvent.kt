/*
 * Records an off-duty status change whose history entry carries a note. The secondary constructor
 * lets callers omit the note and passes an empty one, so both paths build the same kind of entry.
 * The class is open, so subclasses reuse the fixed offDuty type and the note handling.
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

open class DriverOffDutyEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val note: String,
    eventTime: DateTime
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * Parameter order differs from the primary constructor: eventTime comes before the two flows
     * here but last there.
     */
    constructor(
        userSession: IUserSession,
        applicationScope: CoroutineScope,
        vbusData: VbusData,
        eventTime: DateTime,
        vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
        vbusChangedEvents: StateFlow<VbusChangedEvent>
    ) : this(userSession, applicationScope, vbusData, vbusConnectionChangedEvents, vbusChangedEvents, "", eventTime)

    override val eventType: EventType = EventType.offDuty

	override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
		// The qualified this picks the class's note rather than any note member on the builder
		// receiver of apply.
		return super.makeBuilder(eventType).apply { note(this@DriverOffDutyEvent.note) }
	}
}
