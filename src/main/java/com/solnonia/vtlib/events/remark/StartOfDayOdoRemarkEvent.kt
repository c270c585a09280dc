/*
 * Records an automatic remark giving the start-of-day odometer in kilometres and in miles, where
 * miles are odometerKm times HosGlobals.KM_TO_MILES.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Formatting runs in the default locale, so the decimal separator may be a comma; if odometerKm is
 * null, both %.2f slots print null, and 100.0 km prints as 100.00km followed by the converted
 * miles to two places.
 */
class StartOfDayOdoRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    String.format(
        "Start of day odometer: %.2fkm/%.2fmi",
        vbusData.odometerKm,
        vbusData.odometerKm?.times(HosGlobals.KM_TO_MILES)
    ),
    eventTime = eventTime,
    eventType = EventType.startOfDayOdo,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * The note and other fields come unchanged from RemarkEvent; only the record origin is set, to
     * Auto.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).recordOrigin(RecordOrigin.Auto)
    }
}
