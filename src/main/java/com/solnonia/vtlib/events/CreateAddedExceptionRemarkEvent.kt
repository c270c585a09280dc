/*
 * Wraps the creation of an added-exception remark in a callable object. The constructor fixes the
 * session, vehicle bus data, time and exception set. invoke combines them with the factory's
 * application scope and its two bus event sources into an AddedExceptionRemarkEvent, then adds it.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.remark.AddedExceptionRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

class CreateAddedExceptionRemarkEvent(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: DateTime,
    private val addedExceptions: Set<RHosException>
) {

    suspend operator fun invoke(): IDriverHistory? {
        val event = AddedExceptionRemarkEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            eventTime,
            addedExceptions,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        )
        // Returns whatever addEvent yields. Each call to invoke builds a fresh event and adds it
        // again.
        return event.addEvent()
    }
}
