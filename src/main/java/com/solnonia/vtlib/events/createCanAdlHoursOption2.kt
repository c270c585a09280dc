/*
 * Records a Canadian additional hours option 2 event from the shift window and two duty durations,
 * with the factory's scope and vbus streams, returning the nullable addEvent result unchanged.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.events.canada.CanAdlHoursOption2Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun createCanAdlHoursOption2(
    userSession: IUserSession,
    factory: EventFactory,
    vbusData: VbusData,
    eventTime: DateTime,
    workShiftStart: DateTime,
    workShiftEnd: DateTime,
    onDuty: Duration,
    offDutyTime: Duration
): IDriverHistory? {
    // Unlike option 1, only on-duty and off-duty durations follow the shift bounds, in that order.
    val event = CanAdlHoursOption2Event(
        userSession, factory.applicationScope, vbusData, eventTime,
        factory.vbusConnectionChangedEvents, factory.vbusChangedEvents, workShiftStart, workShiftEnd,
        onDuty, offDutyTime
    )

    return event.addEvent()
}
