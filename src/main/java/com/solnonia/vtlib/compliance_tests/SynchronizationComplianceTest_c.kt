/*
 * Runs a periodic synchronization check that raises an EventType.MalSync malfunction when
 * engine-sync failures add up to more than 30 minutes. Once onStart is called, a self-rescheduling
 * Runnable on workerHandler calls the base class's executeTest every five minutes until onStop
 * removes it. The test sums SyncEngine records from the malfunction database over a window that
 * starts at the later of 24 hours ago and the end of the last MalSync record.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler

import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class SynchronizationComplianceTest_c(
    applicationScope: CoroutineScope,
    userSession: IUserSession,
    private val workerHandler: Handler,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    EventType.MalSync,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {

    /**
     * Used both as the delay before the first run and as the gap between later runs.
     */
    private val FIVE_MINUTES = 5.minutes
    private val SYNCHRONIZATION_MALFUNCTION_LIMIT = 30.minutes

    /**
     * Rescheduling happens in finally, so an exception from executeTest does not end the cycle.
     * Removing callbacks first drops any pending copy, so one run at most stays queued.
     */
    private val recalculationRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                executeTest()
            } finally {
                workerHandler.removeCallbacks(this)
                workerHandler.postDelayed(this, FIVE_MINUTES.millis)
            }
        }
    }

    override fun onStart() {
        // The first check runs five minutes after start, not immediately.
        workerHandler.postDelayed(recalculationRunnable, FIVE_MINUTES.millis)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(recalculationRunnable)
    }

    /**
     * All four conditions must hold. With no vehicle asset the later !! uses would throw, so this
     * also guards them.
     */
    override fun shouldExecuteTest(): Boolean = mode == RegulationMode.ELD
            && vehicleAssetId != null && isVehiclePowerOn && devicePrefs.isVbusPreviouslyStarted

    override fun test(vbusData: VbusData): Boolean {
        val sumOfSyncFailures = sumOfSyncFailuresOverLast24Hours()
        val needsMalfunction = sumOfSyncFailures.isLongerThan(SYNCHRONIZATION_MALFUNCTION_LIMIT)

        return needsMalfunction
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // Skips adding when a MalSync malfunction is already recorded for this asset, so repeated
        // runs do not add duplicates.
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, EventType.MalSync)) return
        super.addDiagnosticsMalfunctions(vbusData)
    }

    private fun sumOfSyncFailuresOverLast24Hours(): Duration {
        val now = DateTime.now()
        val oneDayAgo = now.minus(Duration.standardDays(1))
        val lastMalSync =
            eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId!!, EventType.MalSync)
        // Failures already covered by a closed MalSync are not counted again. For example, if the
        // last MalSync ended 3 hours ago, only the last 3 hours count, not 24.
        val checkSince = if (lastMalSync?.endTimestamp != null) {
            maxOf(oneDayAgo, lastMalSync.endTimestamp!!)
        } else oneDayAgo

        val failedSyncEvents = eldMalfunctionDbHelper.getByEventTypeAndRange(
            EventType.SyncEngine,
            checkSince,
            now,
            vehicleAssetId!!
        )

        var total = Duration(0L)

        for (record in failedSyncEvents) {
            // Each record is clipped to the window. A record that began 25h ago and ended 23h ago,
            // with checkSince 24h ago, adds 1h. A record with no end is counted up to now.
            val failureStart = maxOf(checkSince, record.beginTimestamp)
            val failureEnd = record.endTimestamp ?: now
            total += Duration(failureStart, failureEnd)
        }

        return total
    }
}
