/*
 * Records an exclude-drive-time entry in the driver history, reusing the base driver event's
 * builder and adding an edit reason and a note. It is open, so subclasses can build on the same
 * fields.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.util.getName
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Records an exclude drive time event.
 */
open class ExcludeDriveTimeEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,

    private val editReason: String,
    private val note: String
) : AbstractDriverEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Also used again inside makeBuilder to make the note prefix, so both stay the same type.
     */
    override val eventType = EventType.excludeDriveTime

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        val b = super.makeBuilder(eventType)
        b.editReason(editReason)
        // The stored note is the readable name of excludeDriveTime, a space, then the caller's
        // note, so the entry names its type even when read as plain text.
        b.note(getName(EventType.excludeDriveTime) + " " + note)
        return b
    }
}
