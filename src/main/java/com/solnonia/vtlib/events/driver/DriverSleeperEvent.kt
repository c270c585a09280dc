/*
 * Records a sleeper berth status change with a caller-supplied note, added to the entry built by
 * AbstractDriverEvent. The class is open, and it has no constructor that omits the note.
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

open class DriverSleeperEvent(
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

	override val eventType: EventType = EventType.sleeper

	override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
		// The qualified this picks the class's note rather than any note member on the builder
		// receiver of apply.
		return super.makeBuilder(eventType).apply { note(this@DriverSleeperEvent.note) }
	}
}
