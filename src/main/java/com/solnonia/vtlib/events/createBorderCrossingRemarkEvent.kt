/*
 * Builds a border crossing remark event from the session, the crossing time, the new and previous
 * state or country, and the factory's application scope and vbus streams, then returns the
 * nullable result of its addEvent unchanged.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.remark.BorderCrossingRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun createBorderCrossingRemarkEvent(
    userSession: IUserSession,
    factory: EventFactory,
    vbusData: VbusData,
    eventTime: DateTime,
    newStateCountry: StateCountry,
    previousStateCountry: StateCountry
): IDriverHistory? {
    val event = BorderCrossingRemarkEvent(
        userSession, factory.applicationScope, vbusData, eventTime,
        newStateCountry, previousStateCountry, factory.vbusConnectionChangedEvents,
        factory.vbusChangedEvents
    )

    return event.addEvent()
}
