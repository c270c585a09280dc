/*
 * Creates a Canadian cycle 1 event at the given time from the session, vbus data and the factory's
 * scope and vbus streams, and returns the nullable result of its addEvent with no extra checks.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.canada.CanCycle1Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun createCanCycle1Event(
    userSession: IUserSession,
    factory: EventFactory,
    vbusData: VbusData,
    eventTime: DateTime
): IDriverHistory? {
    val event = CanCycle1Event(
        userSession, factory.applicationScope, vbusData, eventTime,
        factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
    )

    return event.addEvent()
}
