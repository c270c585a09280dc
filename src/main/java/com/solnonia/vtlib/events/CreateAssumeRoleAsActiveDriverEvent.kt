/*
 * Records that the session's driver takes over as active driver. invoke builds an
 * AssumeRoleAsActiveDriverEvent at the given time from the session, the bus data and the factory's
 * scope and bus event sources. It then adds the event and returns the result.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.remark.AssumeRoleAsActiveDriverEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

class CreateAssumeRoleAsActiveDriverEvent(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: DateTime
) {

    suspend operator fun invoke(): IDriverHistory? {
        val event = AssumeRoleAsActiveDriverEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            eventTime,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        )
        // Every call constructs and adds a new event.
        return event.addEvent()
    }
}
