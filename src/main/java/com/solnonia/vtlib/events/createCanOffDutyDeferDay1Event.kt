/*
 * Creates a Canadian day 1 off-duty deferral event carrying the deferred duration, wired to the
 * factory's scope and vbus streams, and returns the nullable result of its addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.events.canada.CanOffDutyDeferDay1Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun createCanOffDutyDeferDay1Event(
    userSession: IUserSession,
    factory: EventFactory,
    vbusData: VbusData,
    eventTime: DateTime,
    canOffDutyTimeDeferred: Duration
): IDriverHistory? {
    // The deferred duration is the last constructor argument, placed after the two vbus streams.
    val event = CanOffDutyDeferDay1Event(
        userSession, factory.applicationScope, vbusData, eventTime, factory.vbusConnectionChangedEvents,
        factory.vbusChangedEvents, canOffDutyTimeDeferred
    )

    return event.addEvent()
}
