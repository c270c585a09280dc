/*
 * Writes an automatic agricultural-operations remark whose note is "Added Agricultural " followed
 * by the reason, so the reason "Harvest" yields "Added Agricultural Harvest". makeBuilder adds the
 * modification time and origin to the base record.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

internal class AgriculturalOperationsRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    reason: String,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    "Added Agricultural $reason",
    eventTime = eventTime,
    eventType = EventType.agriculturalOperations,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * modifiedAt records when the builder is made, which can differ from the eventTime passed in.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            modifiedAt(DateTime.now())
            recordOrigin(RecordOrigin.Auto)
        }
    }
}
