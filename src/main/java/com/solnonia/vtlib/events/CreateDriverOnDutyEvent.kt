/*
 * Creates an on-duty driver event, records it with addEvent and returns that nullable history
 * entry.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverOnDutyEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverOnDutyEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    note: String,
    eventTime: DateTime
): IDriverHistory? {
    // Unlike the off-duty constructor, this one takes note and eventTime before the two vbus
    // streams.
    val event = DriverOnDutyEvent(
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
