/*
 * Records a Canadian off-duty deferral event of the day-2 kind, carrying the deferred off-duty
 * duration given to the constructor. Every other input goes straight to AbstractCanEvent, and
 * makeBuilder extends the parent's builder with that duration so the stored record includes it.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CanOffDutyDeferDay2Event(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val canOffDutyTimeDeferred: Duration
) :
    AbstractCanEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ) {

    override val eventType = EventType.canOffDutyDeferDay2

    /**
     * Calls the parent builder first so the common fields are set, then adds the deferred
     * duration; the eventType argument is passed through unchanged.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super
            .makeBuilder(eventType)
            .canOffDutyTimeDeferred(canOffDutyTimeDeferred)
    }
}
