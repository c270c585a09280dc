/*
 * Adds two entries at the same eventTime: a driver off-duty event, then an agricultural operations
 * remark carrying the given reason. Both are built from the same session and bus data, plus the
 * factory-supplied scope and bus event sources.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.events.remark.AgriculturalOperationsRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records an off-duty status first, then the agricultural operations remark.
 */
class CreateAgriculturalOperationsRemarkEvent(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: DateTime,
    private val reason: String
) {

    suspend operator fun invoke(): IDriverHistory? {
        val offDutyEvent = DriverOffDutyEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            eventTime,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        )
        // This result is discarded. The two addEvent calls run in sequence in one coroutine, so an
        // exception thrown here propagates and the remark below is never added.
        offDutyEvent.addEvent()

        val event = AgriculturalOperationsRemarkEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            eventTime,
            reason,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        )
        // Only the remark's addEvent result reaches the caller.
        return event.addEvent()
    }
}
