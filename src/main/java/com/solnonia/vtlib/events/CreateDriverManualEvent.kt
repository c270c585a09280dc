/*
 * Builds a manual driver event from caller-supplied status, position, odometer and notes, adds the
 * factory's application scope and vbus connection and change streams, then records it through
 * addEvent and returns that nullable history result unchanged.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverManualEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverManualEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    driverEdited: Boolean,
    eventType: EventType,
    editReason: String,
    latitude: Double,
    longitude: Double,
    location: String,
    note: String,
    note2: List<String>,
    odometerKm: Double,
    odometerSource: OdometerSource?,
    eventTime: DateTime
): IDriverHistory? {
    // Arguments follow the parameter order exactly; several neighbours share a type (latitude and
    // longitude; editReason, location and note), so a swap would still compile.
    val event = DriverManualEvent(
        userSession,
        applicationScope,
        vbusData,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        driverEdited,
        eventType,
        editReason,
        latitude,
        longitude,
        location,
        note,
        note2,
        odometerKm,
        odometerSource,
        eventTime
    )
    return event.addEvent()
}
