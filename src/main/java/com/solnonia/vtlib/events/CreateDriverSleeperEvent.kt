/*
 * Creates a sleeper driver event, records it with addEvent and returns that nullable history
 * entry.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverSleeperEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverSleeperEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    note: String,
    eventTime: DateTime
): IDriverHistory? {
    // As with on duty, note and eventTime come before the vbus streams here, unlike the off-duty
    // constructor.
    val event: AbstractEvent = DriverSleeperEvent(
        userSession,
        applicationScope,
        vbusData,
        note,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )
    return event.addEvent()
}
