/*
 * Records a remark when the vehicle bus link comes up. It builds a RemarkEvent with type
 * vbusConnected and a fixed note. The vbus snapshot and time come from the caller, and the scope
 * and state flows come from the EventFactory receiver.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Because it is an extension on EventFactory, it can only be called where an EventFactory is the
 * receiver. Being internal limits callers to this module.
 */
internal suspend fun EventFactory.createVbusConnectedEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: DateTime,
): IDriverHistory? {

    // This fixed note differs from the disconnected remark's "VBUS Disconnected" only in wording.
    // The event type is what tells the two apart in code.
    val description = "VBUS Connected"

    // Marked RecordOrigin.Auto, unlike the toll-road remarks, which keep RemarkEvent's default
    // origin. The addEvent result may be null.
    return RemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        note = description,
        eventTime = eventTime,
        recordOrigin = RecordOrigin.Auto,
        eventType = EventType.vbusConnected,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
