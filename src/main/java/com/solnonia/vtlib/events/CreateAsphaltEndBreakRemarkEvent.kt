/*
 * Adds a remark marking the end of an asphalt on-duty break. invoke builds a generic RemarkEvent
 * with a fixed text and EventType.asphaltEndBreak at the given time. It wires in the factory's
 * scope and bus event sources and returns addEvent's result.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

class CreateAsphaltEndBreakRemarkEvent(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: DateTime
) {

    suspend operator fun invoke(): IDriverHistory? {
        // Counterpart of CreateAsphaltBeginBreakRemarkEvent, which uses the begin text and
        // EventType.asphaltBeginBreak.
        val event = RemarkEvent(
            userSession, factory.applicationScope, vbusData,
            "Ending Asphalt 30 Minute OnDuty Break",
            eventTime = eventTime, eventType = EventType.asphaltEndBreak,
            vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
            vbusChangedEvents = factory.vbusChangedEvents
        )
        return event.addEvent()
    }
}
