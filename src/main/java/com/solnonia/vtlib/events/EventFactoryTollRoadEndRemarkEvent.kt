/*
 * Creates the toll-road end remark, the mirror of the begin remark. It passes the caller's
 * session, vbus snapshot and time, plus the factory's scope and vbus flows, to RemarkEvent. The
 * nullable result of addEvent is returned unchanged.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun EventFactory.createTollRoadEndRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: DateTime,
): IDriverHistory? {

    // Stored as the note. Together with EventType.tollRoadEnd below, it is the only difference
    // from the begin factory.
    val description = "End Toll Road"

    return RemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        note = description,
        eventTime = eventTime,
        eventType = EventType.tollRoadEnd,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
