/*
 * Turns a power event type into an auto power-on or power-off driver history entry, or returns
 * null when the driver's preferences include the agricultural exception. Each branch builds an
 * event object from the session, vbus data, asset helper, time and the factory's application scope
 * and two vbus streams, then returns whatever its addEvent yields.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.auto.AutoPowerOffEvent
import com.solnonia.vtlib.events.auto.AutoPowerOnEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper

internal suspend fun createAutoPowerEvent(
    userSession: IUserSession,
    eventType: EventType.Power,
    factory: EventFactory,
    vbusData: VbusData,
    assetDbHelper: AssetDbHelper,
    eventTime: DateTime
): IDriverHistory? {

    // This check runs before the type dispatch, so an agricultural driver gets null for every
    // power type.
    if (userSession.userPrefs.hosExceptions.contains(RHosException.Agricultural)) {
        return null
    }

    // The RP variants share the same path as the plain ones; note that the power-on and power-off
    // constructors take the scope, vbus data and asset helper in different orders.
    if (eventType == EventType.Power.PowerOn || eventType == EventType.Power.PowerOnRP) {
        val event = AutoPowerOnEvent(
            userSession, factory.applicationScope, vbusData,
            assetDbHelper, eventTime, factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        )
        return event.addEvent()
    } else if (eventType == EventType.Power.PowerOff || eventType == EventType.Power.PowerOffRP) {
        val event = AutoPowerOffEvent(
            userSession, vbusData, assetDbHelper,
            factory.applicationScope, eventTime, factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        )
        return event.addEvent()
    } else {
        // This is a logic error. The code will never get here.
        throw NoWhenBranchMatchedException()
    }
}
