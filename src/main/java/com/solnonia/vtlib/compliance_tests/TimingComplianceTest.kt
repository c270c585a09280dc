/*
 * Checks whether the mobile device clock and the GPS clock differ by more than a configured limit,
 * and raises an EventType.MalTime malfunction if so. Both timestamps and the limit are fixed when
 * the object is built, so each instance judges a single snapshot.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class TimingComplianceTest(
    applicationScope: CoroutineScope,
    userSession: IUserSession,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    private val gpsTimestamp: DateTime,
    private val mobileDeviceTimestamp: DateTime,
    private val timingComplianceLimit: Duration,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    EventType.MalTime,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override fun test(vbusData: VbusData): Boolean {
        // Putting the earlier timestamp first gives the absolute difference whichever clock is
        // ahead. GPS 10:00:00 and device 10:02:30 give 2m30s either way.
        val timingDifference =
            Duration(minOf(mobileDeviceTimestamp, gpsTimestamp), maxOf(mobileDeviceTimestamp, gpsTimestamp))
        // The comparison is strict, so a difference exactly equal to the limit is still compliant.
        val outOfCompliance = timingDifference > timingComplianceLimit

        return outOfCompliance
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // No second MalTime entry is added while one already exists for this asset.
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, EventType.MalTime)) return
        super.addDiagnosticsMalfunctions(vbusData)
    }
}
