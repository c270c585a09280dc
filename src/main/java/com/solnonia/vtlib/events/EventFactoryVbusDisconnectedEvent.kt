/*
 * Records a remark when the vehicle bus link drops. It follows the same path as the connected
 * factory: it builds a RemarkEvent from caller data plus the EventFactory's scope and vbus flows,
 * then returns the nullable result of addEvent.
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
 * Keep the signature in step with createVbusConnectedEvent. Both take the same three arguments and
 * differ only in note text and event type.
 */
internal suspend fun EventFactory.createVbusDisconnectedEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: DateTime,
): IDriverHistory? {

    // Fixed note text. A change here alters only the stored note, not the event type.
    val description = "VBUS Disconnected"

    // Same shape as the connected remark, with type vbusDisconnected and RecordOrigin.Auto.
    // The caller gets whatever addEvent returns, possibly null.
    return RemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        note = description,
        eventTime = eventTime,
        recordOrigin = RecordOrigin.Auto,
        eventType = EventType.vbusDisconnected,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
