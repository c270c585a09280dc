/*
 * Records a Canadian additional hours option 1 event: the shift window and four duty durations
 * pass straight into the event object with the factory's scope and vbus streams, and the nullable
 * result of addEvent is returned as is.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.events.canada.CanAdlHoursOption1Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun createCanAdlHoursOption1(
    userSession: IUserSession,
    factory: EventFactory,
    vbusData: VbusData,
    eventTime: DateTime,
    workShiftStart: DateTime,
    workShiftEnd: DateTime,
    drivingTime: Duration,
    offDutyTime: Duration,
    onDutyTime: Duration,
    sleeperTime: Duration
): IDriverHistory? {
    // Order matters here: the two vbus streams come before the shift bounds, and the durations
    // follow as driving, off duty, on duty, then sleeper.
    val event = CanAdlHoursOption1Event(
        userSession, factory.applicationScope, vbusData, eventTime,
        factory.vbusConnectionChangedEvents, factory.vbusChangedEvents, workShiftStart, workShiftEnd,
        drivingTime, offDutyTime, onDutyTime, sleeperTime
    )

    return event.addEvent()
}
