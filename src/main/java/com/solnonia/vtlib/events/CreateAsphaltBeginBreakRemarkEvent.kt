/*
 * Adds a remark marking the start of an asphalt on-duty break. invoke builds a generic RemarkEvent
 * with a fixed text and EventType.asphaltBeginBreak at the given time. It wires in the factory's
 * scope and bus event sources and returns addEvent's result.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

class CreateAsphaltBeginBreakRemarkEvent(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: DateTime
) {

    suspend operator fun invoke(): IDriverHistory? {
        // Pairs with CreateAsphaltEndBreakRemarkEvent, which passes the matching end text and
        // EventType.asphaltEndBreak.
        val event = RemarkEvent(
            userSession, factory.applicationScope, vbusData,
            "Beginning Asphalt 30 Minute OnDuty Break",
            eventTime = eventTime, eventType = EventType.asphaltBeginBreak,
            vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
            vbusChangedEvents = factory.vbusChangedEvents
        )
        return event.addEvent()
    }
}
