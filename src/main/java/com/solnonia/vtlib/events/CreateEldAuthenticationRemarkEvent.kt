/*
 * Records an ELD authentication remark: the caller's action picks the event type, and the event is
 * built with the daily-log helper plus the factory's scope and streams, then added through
 * addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DriverDailyUtil

suspend fun EventFactory.createEldAuthenticationRemarkEvent(
    action: EldAuthenticationRemarkEvent.ActionType,
    userSession: IUserSession,
    vbusData: VbusData,
    driverDailyUtil: DriverDailyUtil
): IDriverHistory? {
    // Only DRIVER_AUTHENTICATE maps to eldAuthentication; every other ActionType value yields
    // eldUnAuthentication.
    val eventType =
        if (action == EldAuthenticationRemarkEvent.ActionType.DRIVER_AUTHENTICATE) EventType.eldAuthentication else EventType.eldUnAuthentication
    val event = EldAuthenticationRemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        action,
        driverDailyUtil,
        eventType,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )
    return event.addEvent()
}
