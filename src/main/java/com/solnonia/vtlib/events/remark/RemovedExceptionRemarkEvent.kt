/*
 * Records a remark whose note is "Removed " followed by the removed exceptions' string forms
 * joined with ", ". If the agricultural exception is among them and shouldAddDutyStatus is true,
 * addEvent also stores a duty-status record after the remark. That record copies the event type
 * and note of either the current duty status or, when the current one is an
 * agricultural-operations type, the entry before it in hosList. Both records are built through
 * makeBuilder, so both get the current wall-clock modification time.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPrevStatus
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class RemovedExceptionRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    private val removedExceptions: Set<RHosException>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val shouldAddDutyStatus: Boolean
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    removedExceptions.joinToString(", ", prefix = "Removed "),
    eventTime = eventTime,
    eventType = EventType.removedException,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * Each builder from this event, including the extra duty-status one, gets DateTime.now() as
     * its modified time rather than eventTime, and Auto origin unless a caller changes it
     * afterwards.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .modifiedAt(DateTime.now())
            .recordOrigin(RecordOrigin.Auto)
    }

    @Suppress("MagicNumber")
    override suspend fun addEvent(): IDriverHistory? {
        // The remark is stored first, and its result, even if null, is what addEvent returns; the
        // duty-status record is never returned.
        val remarkEvent = super.addEvent()

        // Both conditions must hold; removing only other exceptions, or passing false, stores just
        // the remark.
        if (removedExceptions.contains(RHosException.Agricultural) && shouldAddDutyStatus) {
            val currentDutyStatusEvent: IDriverHistory = rHosAlg.currentDutyStatusEvent
            val dutyStatus = when {
                // If currently in special ag duty, revert to previous duty status...
                currentDutyStatusEvent.eventType.isAgriculturalOperations -> {
                    val hosList = rHosAlg.hosList

                    // The current event's time goes to getPrevStatus, and its result indexes
                    // hosList to pick the entry whose type and note are re-entered.
                    hosList[hosList.getPrevStatus(currentDutyStatusEvent.eventTime)]
                }
                // ...otherwise restore current duty status
                else -> currentDutyStatusEvent
            }

            // Only the type and note come from the chosen entry; the other fields come from
            // makeBuilder, and its Auto origin is replaced with Driver.
            val dutyStatusEvent = makeBuilder(dutyStatus.eventType)
                .note(dutyStatus.note)
                .recordOrigin(RecordOrigin.Driver)
                .build()

            eldEventActions.addHistory(dutyStatusEvent)
            // The record is stored whatever its type, but only duty-status types are published to
            // integration points.
            if (dutyStatusEvent.eventType.isDutyStatus()) {
                integrationPointsPublisher.publishDriverHistoryUpdates(dutyStatusEvent)
            }
        }

        return remarkEvent
    }
}
