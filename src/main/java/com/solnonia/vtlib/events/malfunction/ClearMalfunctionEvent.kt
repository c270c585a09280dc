/*
 * Records the clearing of an ELD malfunction or data diagnostic as a driver-history event. The
 * constructor maps the malfunction's type to its matching clear type and updates session flags.
 * addEvent first gives the malfunction an end time if it has none and saves it, then publishes the
 * clear type and the malfunction update, and then hands off to the base class. makeBuilder takes
 * the record time from the malfunction, and compliance tests are skipped for these records.
 */
package com.solnonia.vtlib.events.malfunction

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

internal class ClearMalfunctionEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eldMalfunction: EldMalfunction,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) :
    AbstractDriverEvent(
        userSession,
        applicationScope,
        vbusData,
        DateTime.now(),
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ) {
    /**
     * Declared var because addEvent swaps in a rebuilt copy that carries an end time, so later
     * reads see the ended malfunction.
     */
    private var eldMalfunction: EldMalfunction
    /**
     * Assigned exactly once, by the type mapping in init.
     */
    override val eventType: EventType.MalDiag

    init {
        this.eldMalfunction = eldMalfunction
        // Each supported malfunction or diagnostic type maps one-to-one to its clear type; a few
        // branches also adjust session state.
        if (eldMalfunction.eventType == EventType.malOther) {
            eventType = EventType.malOtherClear
        } else if (eldMalfunction.eventType == EventType.malPos) {
            eventType = EventType.malPosClear
        } else if (eldMalfunction.eventType == EventType.malPower) {
            eventType = EventType.malPowerClear
            // Clearing malPower sets the power-compliance flag to false, while clearing diagPower
            // sets it to true; transfer clears follow the same pattern.
            userSession.setHasClearedPowerComplianceDiagnostic(false)
        } else if (eldMalfunction.eventType == EventType.malRecord) {
            eventType = EventType.malRecordClear
        } else if (eldMalfunction.eventType == EventType.malSync) {
            eventType = EventType.malSyncClear
            // Clearing a sync malfunction resets lastSyncDiagnostic to DateTime(0).
            userSession.lastSyncDiagnostic = DateTime(0)
        } else if (eldMalfunction.eventType == EventType.malTime) {
            eventType = EventType.malTimeClear
        } else if (eldMalfunction.eventType == EventType.malTransfer) {
            eventType = EventType.malTransferClear
            userSession.setHasClearedDataTransferDiagnostic(false)
        } else if (eldMalfunction.eventType == EventType.diagMissing) {
            eventType = EventType.diagMissingClear
        } else if (eldMalfunction.eventType == EventType.diagOther) {
            eventType = EventType.diagOtherClear
        } else if (eldMalfunction.eventType == EventType.diagPower) {
            eventType = EventType.diagPowerClear
            userSession.setHasClearedPowerComplianceDiagnostic(true)
        } else if (eldMalfunction.eventType == EventType.diagSync) {
            eventType = EventType.diagSyncClear
        } else if (eldMalfunction.eventType == EventType.diagTransfer) {
            eventType = EventType.diagTransferClear
            userSession.setHasClearedDataTransferDiagnostic(true)
        } else if (eldMalfunction.eventType == EventType.diagUnidentified) {
            eventType = EventType.diagUnidentifiedClear
            userSession.setHasClearedUnidentifiedDiagnostic(true)
        } else {
            // Any type outside this list makes construction throw, so callers may pass only these
            // malfunction types.
            throw Exception("Not Reached")
        }
    }

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            recordOrigin(RecordOrigin.Auto)

            // This eventType is the method argument, not the property. For a diagPower malfunction
            // that began at 10:00:00, the record time is 10:00:01.
            if (eventType == EventType.diagPowerClear) {
                eventTime(eldMalfunction.beginTimestamp.plusSeconds(1))
            } else {
                // If the end time is still null, for example before addEvent has set it, the
                // record time falls back to now.
                eventTime(eldMalfunction.endTimestamp ?: DateTime.now())
            }
        }
    }

    override suspend fun addEvent(): IDriverHistory? {
        // Only open malfunctions are closed and saved here; one that already has an end time is
        // published unchanged.
        if (eldMalfunction.endTimestamp == null) {
            eldMalfunction = setMalfunctionEndTimestamp()
            eldMalfunctionDbHelper.update(eldMalfunction)
        }

        // Publishing happens before super.addEvent, so it occurs whatever the base call returns.
        driverEvents.publishMalfunctionEvent(eventType)
        integrationPointsPublisher.publishEldMalfunctionUpdates(eldMalfunction, userSession)

        return super.addEvent()
    }

    /**
     * Left empty so that clear records never trigger compliance tests.
     */
    override fun runComplianceTests(h: IDriverHistory) {
        // Skips compliance tests
    }

    /**
     * Builds a new copy rather than changing the current one, ended now and marked DIRTY, so the
     * database update writes it back.
     */
    private fun setMalfunctionEndTimestamp(): EldMalfunction {
        return EldMalfunction.Builder(eldMalfunction).apply {
            endTimestamp(DateTime.now())
            restState(RestState.DIRTY)
        }.build()
    }
}
