/*
 * Records a Canadian off-duty deferral event with no deferral, reusing AbstractCanEvent's
 * constructor and builder as they are and only fixing the event type.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CanOffDutyDeferNoneEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) :
    AbstractCanEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ) {

    /**
     * Unlike the day-2 variant, no deferred duration is attached, since makeBuilder is not
     * overridden here.
     */
    override val eventType = EventType.canOffDutyDefNone
}
