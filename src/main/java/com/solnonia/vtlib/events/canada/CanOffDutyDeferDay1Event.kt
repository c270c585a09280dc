/*
 * Records the canOffDutyDeferDay1 event together with the amount of off-duty time deferred.
 * makeBuilder stores that amount on the history record.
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

class CanOffDutyDeferDay1Event(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val canOffDutyTimeDeferred: Duration
) : AbstractCanEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    override val eventType: EventType = EventType.canOffDutyDeferDay1

    /**
     * Unlike the two option events, this type has no init check, so any Duration is copied onto
     * the record as given. The record keeps the driver origin and switch note from
     * AbstractCanEvent and adds only this field.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            canOffDutyTimeDeferred(canOffDutyTimeDeferred)
        }
    }
}
