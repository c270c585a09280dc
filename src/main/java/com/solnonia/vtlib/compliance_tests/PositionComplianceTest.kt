/*
 * Detects a position compliance fault from the distance driven since the last position fix, and
 * turns accumulated no-fix time into a position malfunction. The caller passes the distance to
 * executeTest, which stores it and runs the base test flow that calls test. While the distance
 * exceeds the zone threshold, a gpsNoFix record that began at the fault start is created or
 * extended to now. The malfunction is active when gpsNoFix records add up to more than 60 minutes
 * in the last 24 hours. Fault state and its start time are seeded from application state.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class PositionComplianceTest(
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    userSession: IUserSession,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    EventType.malPos,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents,
) {
    companion object {
        private val GPS_FAULT_MINUTES_UNTIL_MALFUNCTION = 60.minutes
        private val US_DISTANCE_WITHOUT_GPS_FIX_FOR_FAULT = (5.0 * HosGlobals.MILES_TO_KM)
    }

    /**
     * Stays NaN until executeTest sets it. Because NaN <= anything is false, a test run before
     * that takes the fault branch.
     */
    private var distanceKmSinceLastPosition = Double.NaN

    /**
     * Setting true records the start time only on the first true, so repeated true values keep the
     * original start. Setting false clears the start time.
     */
    var isInPosComplianceFault: Boolean = applicationState.eldPos.isInPosComplianceFault
        set(value) {
            field = value
            if (value && posComplianceFaultTs == null) {
                posComplianceFaultTs = DateTime.now()
            } else if (!value) {
                posComplianceFaultTs = null
            }
        }

    var posComplianceFaultTs: DateTime? = applicationState.eldPos.posComplianceFaultTs
        private set

    /**
     * Entry point for callers; the distance must be stored before the base flow calls test.
     */
    fun executeTest(distanceKmSinceLastPosition: Double): Boolean {
        this.distanceKmSinceLastPosition = distanceKmSinceLastPosition
        return super.executeTest()
    }

    override fun test(vbusData: VbusData): Boolean {

        // Example in Canada: 8.0 km gives no fault because the check is <=, while 8.1 km starts or
        // continues a fault.
        val distanceThresh = when {
            isCanada(userPrefs.operatingZone) -> 8.0
            else -> US_DISTANCE_WITHOUT_GPS_FIX_FOR_FAULT
        }

        if (distanceKmSinceLastPosition <= distanceThresh) {
            isInPosComplianceFault = false

        } else {

            // Must come before the lookup and insert, which both rely on posComplianceFaultTs
            // being set.
            isInPosComplianceFault = true

            // Looks up this vehicle's gpsNoFix record by the fault start time. If none exists the
            // fault is new and a record is inserted; otherwise the record's end is moved to now.
            val clevelandFault = (eldMalfunctionDbHelper.getByEventTypeAndTimestamp(
                vehicleAssetId!!,
                EventType.gpsNoFix,
                posComplianceFaultTs
            ))

            when {
                clevelandFault == null -> insertGpsNoFixMonitoringEvent()
                else -> updateGpsNoFixEldEvent(clevelandFault)
            }
        }

        // Determine if the malfunction is active
        return sumOfGpsNoFixTimeOverLast24Hours().isLongerThan(GPS_FAULT_MINUTES_UNTIL_MALFUNCTION)
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {

        // A driver in personal conveyance while operating in Canada gets no position diagnostics or malfunctions
        val activeStatus = userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory
        if ((activeStatus).isPersonalConveyance && userPrefs.country.isCanada) {
            return
        }

        // Once a malPos record exists for the vehicle, the base method is skipped, so the
        // malfunction is not added a second time.
        if (!eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, EventType.malPos)) {
            super.addDiagnosticsMalfunctions(vbusData)
        }
    }

    private fun insertGpsNoFixMonitoringEvent() {

        // Throws IllegalArgumentException if called before the fault flag has been set.
        require(posComplianceFaultTs != null) { "Please set isInPosComplianceFault before inserting a GpsNoFix event" }

        eldMalfunctionDbHelper.insert(
            EldMalfunction.Builder().apply {
                vehicleAssetId(this@PositionComplianceTest.vehicleAssetId!!)
                beginTimestamp(posComplianceFaultTs!!)
                eventType(EventType.gpsNoFix)
                endTimestamp(DateTime.now())
                userServerId(userPrefs.getUserServerId())
            }.build()
        )
    }

    private fun updateGpsNoFixEldEvent(malfunction: EldMalfunction) {

        // Copies the existing record and changes only its end time before writing it back.
        val editor: EldMalfunction.Builder = EldMalfunction.Builder(malfunction).apply {
            endTimestamp(DateTime.now())
        }

        eldMalfunctionDbHelper.update(editor.build())
    }

    private fun sumOfGpsNoFixTimeOverLast24Hours(): Duration {
        val curTime = DateTime.now()
        val intervalStart = curTime.minus(24.hours)
        var totalNoFixDuration = Duration.ZERO

        eldMalfunctionDbHelper.getByEventTypeAndRange(
            EventType.gpsNoFix,
            intervalStart,
            curTime,
            vehicleAssetId!!
        ).forEach { event ->
            // A GPS no-fix event may have begun before the 24 hour interval,
            // so only the part inside the interval is counted
            val eventStart = maxOf(intervalStart, event.beginTimestamp)
            // An open record counts up to now. Example: a record that began 25 hours ago and is
            // still open adds 24 hours, far over the 60 minute limit.
            val intervalEnd = event.endTimestamp ?: curTime

            totalNoFixDuration += Duration(eventStart, intervalEnd)
        }

        return totalNoFixDuration
    }
}
