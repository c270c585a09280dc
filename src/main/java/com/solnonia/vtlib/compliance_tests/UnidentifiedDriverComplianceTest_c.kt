/*
 * Checks unidentified-driver driving time every minute, both to raise and to clear an
 * EventType.DiagUnidentified diagnostic. Once onStart is called, a self-rescheduling Runnable on
 * workerHandler calls executeTest until onStop removes it. test signals a new diagnostic when
 * auto-recorded unidentified driving in the last 24 hours exceeds 30 minutes. It may also clear an
 * open diagnostic itself once a longer lookback stays within 15 minutes. Because clearing happens
 * inside test, clearDiagnosticsMalfunctions is overridden to do nothing.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class UnidentifiedDriverComplianceTest_c(
    applicationScope: CoroutineScope,
    userSession: IUserSession,
    private val workerHandler: Handler,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    EventType.DiagUnidentified,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
),
    IComplianceTest {

    companion object {
        /**
         * This is both the delay before the first run and the repeat period.
         */
        private val ONE_MINUTE = Duration.standardMinutes(1)
        private val UNIDENTIFIED_DRIVER_DIAGNOSTIC_LIMIT = 30.minutes
    }

    /**
     * Reschedules in finally so a throwing executeTest does not stop the cycle. Removing callbacks
     * first keeps one pending copy at most.
     */
    private val recalculationRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                executeTest()
            } finally {
                workerHandler.removeCallbacks(this)
                workerHandler.postDelayed(this, ONE_MINUTE.millis)
            }
        }
    }

    override fun onStart() {
        workerHandler.postDelayed(recalculationRunnable, ONE_MINUTE.millis)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(recalculationRunnable)
    }

    /**
     * Needs ELD mode and a vehicle asset. Without an asset the !! uses in test would throw.
     */
    override fun shouldExecuteTest(): Boolean = mode == RegulationMode.ELD
            && vehicleAssetId != null


    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        /* NOOP because the test will clear it if it passes */
    }

    override fun test(vbusData: VbusData): Boolean {
        val hasDiagnostic = eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, EventType.DiagUnidentified)
        val hasUserClearedDiagnostic = userSession.isHasClearedUnidentifiedDiagnostic
        val shouldHaveMalfunction =
            sumOfUnidentifiedDriverTimeOverPeriod(vehicleAssetId!!, 24.hours)
                .isLongerThan(UNIDENTIFIED_DRIVER_DIAGNOSTIC_LIMIT)
        // All three must hold: no diagnostic yet, the user has not cleared one, and the 24h total
        // is over 30 minutes. Only this path returns true.
        if (!hasDiagnostic && !hasUserClearedDiagnostic && shouldHaveMalfunction) {
            return true
        }

        val lastDiagMalfunction =
            eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId!!, EventType.DiagUnidentified)
        // Only a diagnostic still open (no end timestamp) is eligible for clearing.
        if (lastDiagMalfunction != null && lastDiagMalfunction.endTimestamp == null) {
            val country = userPrefs.country
            // The lookback is 15 days for Canada and 8 days otherwise.
            val days = if (country == Country.Canada) Duration.standardDays(15) else Duration.standardDays(8)
            val passedOver8DayTest =
                !sumOfUnidentifiedDriverTimeOverPeriod(vehicleAssetId!!, days).isLongerThan(15.minutes)
            if (passedOver8DayTest) {
                // The clear event is created in applicationScope, and the incremental sync request
                // is issued right after. This path still returns false, so no new diagnostic is
                // raised in the same run.
                applicationScope.launch {
                    eventFactory.createClearMalfunctionEvent(
                        userSession,
                        vbusData,
                        lastDiagMalfunction
                    )
                }
                syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
        return false
    }


    private fun sumOfUnidentifiedDriverTimeOverPeriod(assetId: Long, period: Duration): Duration {
        // Falls back to -1L when there is no unidentified driver session or server id.
        val unDriverId = appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L
        val unidentifiedHistoryEntries = driverHistoryDbHelper.getUnidentifiedDriverRecords(
            assetId,
            unDriverId
        )
        val now = DateTime.now()
        val queryInterval = Interval(now.minus(period), now)
        var totalTime = Duration(0L)
        for (historyEntry in unidentifiedHistoryEntries) {
            // Only auto-recorded Driving entries count. Manual or other event types are ignored.
            if (historyEntry.eventType == EventType.Driving && historyEntry.recordOrigin == RecordOrigin.Auto) {
                // An auto event with no end is treated as running until now.
                val autoEndTimestamp = historyEntry.autoEventEndTimestamp ?: DateTime.now()
                // Entries whose start is not before their end are skipped. Others are clipped to
                // the query window. An entry that began 25h ago and ended 23h ago, with a 24h
                // period, adds 1h.
                val historyInterval = if (historyEntry.eventTime < autoEndTimestamp)
                    queryInterval.overlap(Interval(historyEntry.eventTime, autoEndTimestamp))
                else
                    null

                if (historyInterval != null) {
                    totalTime = totalTime.plus(historyInterval.toDuration())
                }
            }
        }
        return totalTime
    }
}
