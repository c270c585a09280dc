/*
 * Mirrors the cycle 1 helper with only the event class changed: it creates a Canadian cycle 2
 * event at the given time and returns the nullable result of its addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.canada.CanCycle2Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun createCanCycle2Event(
    userSession: IUserSession,
    factory: EventFactory,
    vbusData: VbusData,
    eventTime: DateTime
): IDriverHistory? {
    val event = CanCycle2Event(
        userSession, factory.applicationScope, vbusData, eventTime,
        factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    )

    return event.addEvent()
}
