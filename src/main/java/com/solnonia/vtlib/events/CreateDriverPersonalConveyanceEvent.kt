/*
 * Creates a personal conveyance event carrying a location and note, records it with addEvent and
 * returns that nullable history entry.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverPersonalConveyanceEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverPersonalConveyanceEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: DateTime,
    location: String,
    note: String
): IDriverHistory? {
    // The constructor wants eventTime before the streams and location before note after them; both
    // of those are Strings, so swapping them would compile.
    val event = DriverPersonalConveyanceEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        location,
        note
    )
    return event.addEvent()
}
