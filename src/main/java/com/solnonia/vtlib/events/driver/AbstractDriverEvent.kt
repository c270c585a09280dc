/*
 * Base for events the driver initiates: it passes all inputs to AbstractEvent, tags each built
 * record with the driver origin, and offers subclasses a lookup of the newest active record of a
 * given type so that a clearing event can link back to it.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import java.util.UUID

abstract class AbstractDriverEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) :
    AbstractEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ) {

    /**
     * Subclasses that override this and call super keep the driver origin, though they may set it
     * again.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super
            .makeBuilder(eventType)
            .recordOrigin(RecordOrigin.Driver)
    }

    // UUID of the most recent active record of the given type, if any
    internal fun findRelatedUuid(eventType: EventType): UUID? {
        // Reversing the history makes firstOrNull return the last matching entry in list order;
        // with an empty list or no active record of that type, the result is null.
        return rHosAlg.hosList
            .reversed()
            .firstOrNull {
                it.recordStatus == RecordStatus.Active && it.eventType == eventType
            }
            ?.uuid
    }
}
