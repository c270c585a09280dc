/*
 * Adds an automatic driving event at the given time. invoke builds an AutoDrivingEvent from the
 * session, the bus data and the factory's scope and bus event sources, then returns the result of
 * adding it.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.auto.AutoDrivingEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

class CreateAutoDrivingEvent(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: DateTime
) {

    suspend operator fun invoke(): IDriverHistory? {
        val event = AutoDrivingEvent(
            userSession, factory.applicationScope, vbusData, eventTime,
            factory.vbusConnectionChangedEvents, factory.vbusChangedEvents
        )
        // Every call constructs and adds a new event.
        return event.addEvent()
    }
}
