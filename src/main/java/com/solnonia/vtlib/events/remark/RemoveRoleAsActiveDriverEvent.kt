/*
 * Records that the driver was removed as active driver. Its note embeds the event time as an
 * unpadded day, short month, two-digit year and 12-hour time with an AM/PM marker.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class RemoveRoleAsActiveDriverEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    eventType = EventType.removeRoleAsActiveDriver,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        // modifiedAt is the build time, which can differ from the eventTime passed in, for example
        // when the event is built long after it happened.
        val modifiedAt = DateTime.now()

        // The constructor leaves RemarkEvent's note at its default, and this note call comes after
        // it in the chain.
        return super.makeBuilder(eventType)
            .modifiedAt(modifiedAt)
            .note(
                String.format(
                    "Removed as Active Driver [%s]",
                    eventTime.toString("d-MMM-yy hh:mm a")
                )
            )
    }
}
