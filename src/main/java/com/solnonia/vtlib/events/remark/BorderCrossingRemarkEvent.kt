/*
 * Records a border-crossing remark through the RemarkEvent base class, with the borderCrossing
 * event type and a note that names the new and previous state and country. The only behaviour
 * added to the base is in makeBuilder. It takes the builder produced by the base class, marks the
 * record as automatically originated and returns it.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class BorderCrossingRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    newStateCounty: StateCountry,
    previousStateCountry: StateCountry,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = String.format(
        "Crossed into %s, %s from %s, %s",
        newStateCounty.stateName,
        newStateCounty.country,
        previousStateCountry.stateName,
        previousStateCountry.country
    ),
    eventTime = eventTime,
    eventType = EventType.borderCrossing,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // The origin is set after super.makeBuilder has filled the builder, so the history record
        // is stored with Auto origin.
        builder.recordOrigin(RecordOrigin.Auto)
        return builder
    }
}
