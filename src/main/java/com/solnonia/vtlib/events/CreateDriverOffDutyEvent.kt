/*
 * Creates an off-duty driver event from the session, vehicle bus data, note and time plus the
 * factory's scope and vbus streams, then records it with addEvent and returns that nullable
 * result.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverOffDutyEvent(
    userSession:IUserSession,
    vbusData: VbusData,
    note: String,
    eventTime: DateTime
): IDriverHistory? {
    val event: AbstractEvent = DriverOffDutyEvent(
        userSession,
        applicationScope,
        vbusData,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        note,
        eventTime
    )
    return event.addEvent()
}
