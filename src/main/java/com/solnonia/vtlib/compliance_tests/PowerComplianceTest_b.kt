/*
 * Flags a power malfunction when power diagnostic records for the vehicle add up to more than 30
 * minutes in the last 24 hours. Besides the base flow, a runnable on the worker handler reruns
 * executeTest every five minutes between onStart and onStop. The test runs only while vehicle
 * power is on. Once a malPower record exists, no further one is added.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler

import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class PowerComplianceTest_b(
    applicationScope: CoroutineScope,
    userSession: IUserSession,
    private val workerHandler: Handler?,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    EventType.malPower,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents,
),
    IComplianceTest {
    companion object {
        private val FIVE_MINUTES_TEST_INTERVAL = 5.minutes
        private val POWER_COMPLIANCE_LIMIT = 30.minutes
    }

    /**
     * The finally block reschedules even when executeTest throws. Removing callbacks first keeps
     * only one pending copy of the runnable on the queue.
     */
    private val recalculationRunnable = object : Runnable {
        override fun run() {
            try {

                executeTest()
            } finally {
                workerHandler?.removeCallbacks(this)
                workerHandler?.postDelayed(this, FIVE_MINUTES_TEST_INTERVAL.millis)
            }
        }
    }

    override fun onStart() {
        // The first run comes five minutes after start, not at once. With a null handler, no
        // periodic runs happen.
        workerHandler?.postDelayed(recalculationRunnable, FIVE_MINUTES_TEST_INTERVAL.millis)
    }

    override fun onStop() {
        workerHandler?.removeCallbacks(recalculationRunnable)
    }

    override fun shouldExecuteTest(): Boolean {
        // Requires both the base conditions and a powered vehicle.
        return super.shouldExecuteTest() && isVehiclePowerOn
    }

    override fun test(vbusData: VbusData): Boolean {
        return sumOfPowerDiagnosticsInLast24Hours().isLongerThan(POWER_COMPLIANCE_LIMIT)
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, EventType.malPower))
            return
        super.addDiagnosticsMalfunctions(vbusData)
    }

    private fun sumOfPowerDiagnosticsInLast24Hours(): Duration {
        val curTime = DateTime.now()
        val intervalStart = curTime.minus(24.hours)
        var totalPowerOffDuration = Duration.ZERO

        eldMalfunctionDbHelper.getPowerDiagsByRange(intervalStart, curTime, vehicleAssetId!!)
            .forEach { event ->
                val monitoringEnd = event.endTimestamp ?: curTime
                // The duration from begin to window start is positive only when the event began
                // before the window. Example: an event that began 2 hours before the window and
                // ended 20 minutes into it adds 20 minutes.
                val monitoringBegin =
                    if (Duration(event.beginTimestamp, intervalStart).isLongerThan(Duration.ZERO))
                        intervalStart
                    else
                        event.beginTimestamp

                // Begin times are clipped to the window, so an event that started before it
                // counts only from the window start. An open event counts up to now.
                totalPowerOffDuration += Duration(monitoringBegin, monitoringEnd)
            }

        return totalPowerOffDuration
    }
}
