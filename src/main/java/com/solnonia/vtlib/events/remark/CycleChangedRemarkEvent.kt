/*
 * Records a cycle-change remark whose note reads "Cycle changed from X to Y", using the labels of
 * the old and new cycles. makeBuilder takes the base builder, marks it as Auto origin and attaches
 * a JSON payload. That payload holds the new cycle, together with the cargo type and HOS
 * exceptions read from userPrefs. The nested serializable data class defines the payload's shape,
 * so its property names become the JSON keys stored as event-type-specific data.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class CycleChangedRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    oldCycle: Cycle,
    private val newCycle: Cycle,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = String.format("Cycle changed from %s to %s", oldCycle.label, newCycle.label),
    eventTime = eventTime,
    eventType = EventType.cycleChanged,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        // userPrefs is read when makeBuilder runs. The stored cargo type and exceptions therefore
        // reflect the preferences at that moment, not at construction.
        val data = CycleChangedEventTypeSpecificData(
            hosCycle = newCycle,
            cargoType = userPrefs.cargo,
            exceptions = userPrefs.hosExceptions
        )
        val builder = super.makeBuilder(eventType)
        builder.recordOrigin(RecordOrigin.Auto)
        // The default Json instance encodes the property names hosCycle, cargoType and exceptions
        // as keys. Renaming any of them changes the format of the stored data.
        builder.eventTypeSpecificData(Json.encodeToString(data))
        return builder
    }

    @Serializable
    data class CycleChangedEventTypeSpecificData(
        val hosCycle: Cycle,
        val cargoType: Cargo,
        val exceptions: Set<RHosException>
    )
}
