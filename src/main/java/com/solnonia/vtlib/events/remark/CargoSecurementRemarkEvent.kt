/*
 * Records a cargo inspection remark with the cargoSecurement event type, the fixed note "Inspected
 * Cargo" and a location supplied by the caller. makeBuilder extends the base builder with the
 * odometer reading, but only when that reading was entered manually. addEvent runs the base
 * insertion first. Then, for background accounts only, it passes the resulting history to
 * driverEvents. That history may be null.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CargoSecurementRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    location: String,
    private val odometer: Double,
    private val odometerSrc: OdometerSource,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = "Inspected Cargo",
    location = location,
    eventTime = eventTime,
    eventType = EventType.cargoSecurement,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // Only a Manual reading is copied into the builder. For any other source, the odometer and
        // source fields are left as the base builder produced them, and the odometer argument is
        // not used.
        if (odometerSrc == OdometerSource.Manual) {
            builder.odometerKm(odometer)
            builder.odometerSource(odometerSrc)
        }
        return builder
    }

    override suspend fun addEvent(): IDriverHistory? {
        // The base call does the insertion. Its result, which is possibly null, is published and
        // returned unchanged.
        val history = super.addEvent()
        // Publishing happens only for background accounts. For other accounts, the history is
        // simply returned.
        if (userSession.isBackgroundAccount) {
            driverEvents.publishCargoSecurementEvent(history)
        }
        return history
    }
}
