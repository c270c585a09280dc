/*
 * Creates a remark that marks the start of a toll road and returns whatever the remark's addEvent
 * gives back, which may be null. The caller supplies the session, the vbus snapshot and the time.
 * The coroutine scope and both vbus state flows come from the EventFactory receiver.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun EventFactory.createTollRoadBeginRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: DateTime,
): IDriverHistory? {

    // This fixed text becomes the remark's note. The end remark pairs with it through "End Toll
    // Road" and EventType.tollRoadEnd.
    val description = "Start Toll Road"

    return RemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        note = description,
        eventTime = eventTime,
        eventType = EventType.tollRoadBegin,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
