/*
 * Storage check for the data-recording malfunction: a malfunction is flagged when free bytes on
 * the data partition fall below 500 MB. onStart schedules the check on the worker handler one hour
 * out. Each run re-posts itself an hour later, so checks repeat until onStop removes the pending
 * callback. A new record malfunction is created only when none is already stored for the vehicle.
 * The base class clears active ones once enough space is free again.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Environment
import android.os.Handler
import android.os.StatFs
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.hours
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DataRecordingComplianceTest_a(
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
    EventType.malRecord,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {
    companion object {
        private val ONE_HOUR = 1.hours
        private const val Kb: Long = 1024
        private const val Mb: Long = 1024 * Kb
        /**
         * Equals 500 × 1024 × 1024 = 524,288,000 bytes.
         */
        private const val FREE_STORAGE_REQUIRED: Long = 500 * Mb
    }

    // Runs the test and reschedules itself every hour
    private val recalculationRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                executeTest()
            } finally {
                // Removing before posting keeps at most one pending copy of this runnable. The
                // finally block keeps the hourly cycle going even if executeTest throws.
                workerHandler.removeCallbacks(this)
                workerHandler.postDelayed(this, ONE_HOUR.millis)
            }
        }
    }

    override fun onStart() {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "onStart Timer")
        }
        // The first check runs an hour after start, not at once. The test then executes on the
        // handler's thread.
        workerHandler.postDelayed(recalculationRunnable, ONE_HOUR.millis);
    }

    override fun onStop() {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "onStop Timer")
        }
        workerHandler.removeCallbacks(recalculationRunnable);
    }

    override fun test(vbusData: VbusData): Boolean {
        val stat = StatFs(Environment.getDataDirectory().absolutePath)
        // StatFs.getFreeBytes counts every free byte, including blocks reserved for the system.
        // For example, 400 MB free is 419,430,400 bytes, which is below 524,288,000, so a
        // malfunction is reported.
        val availableBytes: Long = stat.freeBytes
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(
                TAG,
                "Test Executed. Current free storage: $availableBytes bytes, required storage: $FREE_STORAGE_REQUIRED bytes"
            )
        }
        return availableBytes < FREE_STORAGE_REQUIRED
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        val hasRecordMalfunction: Boolean =
            eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, EventType.malRecord)
        if (hasRecordMalfunction) return
        super.addDiagnosticsMalfunctions(vbusData)
    }
}
