/*
 * Writes a remark for a driver assuming the active-driver role. No note text goes to the
 * RemarkEvent constructor; instead makeBuilder builds the note from eventTime.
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

internal class AssumeRoleAsActiveDriverEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime = eventTime,
    eventType = EventType.assumeRoleAsActiveDriver,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * Unlike the other remark events in this package, no recordOrigin is set here.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            modifiedAt(DateTime.now())
            // The note embeds eventTime formatted with the "d-MMM-yy hh:mm a" pattern inside the
            // brackets, while modifiedAt holds the current time.
            val notes = String.format(
                "Assuming Role as Active Driver [%s]",
                eventTime.toString("d-MMM-yy hh:mm a")
            )
            note(notes)
        }
    }
}
