/*
 * Serves as the base for remark events. It carries a note and an optional location, regulation
 * mode and record origin, and adds them to AbstractDriverEvent's builder. Subclasses override
 * makeBuilder, call super, then chain more settings that run after these.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

open class RemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val note: String = "",
    private val location: String = "",
    eventTime: DateTime,
    private val regMode: RegulationMode? = null,
    private val recordOrigin: RecordOrigin? = null,
    override val eventType: EventType,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) :
    AbstractDriverEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        eventTime = eventTime,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ) {
    /**
     * The empty body means no compliance tests run for remarks, or for any subclass that does not
     * override this again.
     */
    override fun runComplianceTests(h: IDriverHistory) {
        // No compliance to run
    }

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        // The note is always set, even when it is the empty default.
        return super.makeBuilder(eventType)
            .note(note)
            .apply {
                // A blank location, empty or whitespace only, is skipped. The builder then keeps
                // whatever the base builder set.
                if (location.isNotBlank()) location(location)
            }
            .apply { regMode?.let { regulationMode(it) } }
            .apply { recordOrigin?.let { recordOrigin(it) } }
    }
}
