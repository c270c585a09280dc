/*
 * Records an ELD identifier event whose note is the account's ELD identifier, looked up each time
 * a builder is made. It extends AbstractDriverEvent directly rather than RemarkEvent, so no
 * location, regulation mode or record origin is added, and compliance tests are not overridden
 * here.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class EldIdentifierRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * The event type is fixed, so callers cannot choose another.
     */
    public override val eventType: EventType = EventType.eldIdentifier

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        // The util is fetched from the application component on each build, so the identifier is
        // the one current at build time.
        val accountPropertyUtil = VtApplication
            .getInstance()
            .appComponent
            .getAccountPropertyUtil()

        return super.makeBuilder(eventType).note(accountPropertyUtil.eldIdentifier)
    }
}
