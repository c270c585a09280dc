/*
 * Checks a single driver history record for missing required data elements and reports which ones
 * are absent, as a compliance test tied to the diagMissing event type. At construction it builds a
 * chain of small element checks, choosing which to include from the record's event type and from
 * the vehicle-bus variables the device preferences mark as required. Each call to test runs the
 * whole chain, and every element whose check returns true has its name appended to a list that
 * getNote later joins. Clearing launches a coroutine that clears the matching active malfunctions
 * and requests one incremental sync if any were cleared.
 */
package com.solnonia.vtlib.compliance_tests

import android.text.TextUtils
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPrevPowerOnEventByDateTime
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.isDriver
import com.solnonia.hos.model.impl.isEditRequest
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.vbus.managers.requiresEngineHours
import com.solnonia.vtlib.vbus.managers.requiresOdometer
import com.solnonia.vtlib.vbus.managers.requiresVin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DataRecordingComplianceTest_b(
    private val activityInitializerFactory: ActivityInitializerFactory,
    applicationScope: CoroutineScope,
    private val history: IDriverHistory,
    userSession: IUserSession,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    EventType.diagMissing,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * Checks run in insertion order, so the note lists missing elements in the order DateTime,
     * UserName, Location, EngineHours, Odometer, Vin, skipping any check that was not added.
     */
    private val testChain = ArrayList<RecordingTest>()
    /**
     * Filled only by test and read only by getNote; entries are appended on every test call and
     * never removed here.
     */
    private val missingElements = ArrayList<String>()

    init {
        testChain.add(DateTimeTest(history))
        testChain.add(UsernameTest(history))

        // A location check is added only for duty-status events; other event types are never
        // checked for location.
        if (history.eventType.isDutyStatus()) {
            testChain.add(LocationTest(activityInitializerFactory, history, userSession))
        }

        val vbusRequiredVars = devicePrefs.vbusRequiredVars

        if (vbusRequiredVars.requiresEngineHours()) {
            // Engine hours are measured from the most recent power-on event at or before this
            // record's time, looked up in the session's HOS list.
            val prevPowerOnEvent =
                userSession.rHosAlg.hosList.getPrevPowerOnEventByDateTime(history.eventTime)

            // Null when there is no earlier power-on event or it has no engine hours. Otherwise,
            // with 1000 h at power-on and 1005 h on this record, the elapsed value is 5 h.
            val elapsedEngineHours = prevPowerOnEvent
                ?.engineHours
                ?.let { history.engineHours - it }

            // A null elapsed value counts as not above the limit, so only a zero engine-hours
            // reading can then flag this element.
            val isAboveLimit = elapsedEngineHours?.let { it > HosGlobals.ENGINE_HOURS_LIMIT } ?: false
            testChain.add(EngineHoursTest(history, elapsedEngineHours, isAboveLimit))
        }

        if (vbusRequiredVars.requiresOdometer()) {
            testChain.add(OdometerTest(history))
        }

        if (vbusRequiredVars.requiresVin()) {
            testChain.add(VinTest(history))
        }
    }

    /**
     * Runs only for ELD-mandated records that have a vehicle and a driver without the exempt flag,
     * and only while that vehicle has no malRecord malfunction.
     */
    override fun shouldExecuteTest(): Boolean {
        val eldMandated = history.regulationMode.isELD
        val hasVehicle = vehicleAssetId != null
        val exemptWrittenNotice = userPrefs.isExemptDriver

        return eldMandated &&
                hasVehicle &&
                !exemptWrittenNotice &&
                !eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, EventType.malRecord)
    }

    /**
     * The vbusData argument is not used; every check reads the history record captured at
     * construction. Returns true if at least one element is missing.
     */
    override fun test(vbusData: VbusData): Boolean {
        var success = false

        for (test in testChain) {
            if (test.test()) {
                success = true
                missingElements.add(test.element)
            }
        }

        return success
    }

    override fun getNote() = "Missing: " + TextUtils.join(", ", missingElements)

    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        if (vehicleAssetId == null) return

        // Database reads, clear events and the sync run asynchronously in the application scope,
        // so this method returns before any malfunction is cleared.
        applicationScope.launch {
            val malfunctionsList = eldMalfunctionDbHelper.getActiveMalfunctions(
                vehicleAssetId!!, EventType.diagMissing
            )

            var requestSync = false

            for (malfunction in malfunctionsList) {
                // Location diagnostics are not cleared here
                if (malfunction.description.contains("Location")) continue
                eventFactory.createClearMalfunctionEvent(
                    userSession,
                    vbusData,
                    malfunction
                )
                requestSync = true
            }

            // At most one sync is requested per call, however many malfunctions were cleared, and
            // none if every active malfunction was skipped.
            if (requestSync) syncHelper.syncEldMalfunction(
                SyncRequestType.INCREMENTAL_SYNC, userSession
            )
        }
    }

    /**
     * A check's test returns true when its element is missing; element is the label used in the
     * note.
     */
    private abstract class RecordingTest {
        abstract fun test(): Boolean
        abstract val element: String
    }

    private class UsernameTest(private val history: IDriverHistory) : RecordingTest() {
        override fun test() = TextUtils.isEmpty(history.username)
        override val element: String get() = "UserName"
    }

    private class DateTimeTest(private val history: IDriverHistory) :
        RecordingTest() {
        /**
         * An event time of exactly zero milliseconds counts as missing.
         */
        override fun test() = history.eventTime.millis == 0L
        override val element: String get() = "DateTime"
    }

    private class LocationTest(
        private val activityInitializerFactory: ActivityInitializerFactory,
        private val history: IDriverHistory,
        private val userSession: IUserSession
    ) : RecordingTest() {
        override fun test(): Boolean {
            // Any location string shorter than five characters counts as missing, including an
            // empty one.
            val test = history.location.length < 5

            // For non-driving duty-status records with a missing location, this also shows the
            // missing-location dialog, passing the cycle length in days from the drive limits for
            // the user's cargo and cycle settings.
            if (test && history.eventType.isDutyStatus() && !history.eventType.isDriving) {
                val driveLimits = RDriveLimits.getDriveLimits(
                    userSession.userPrefs.cargo,
                    userSession.userPrefs.cycle
                )
                activityInitializerFactory.create(userSession)
                    .sendMissLocDialog(driveLimits.cycleDays.days)
            }

            return test
        }

        override val element: String get() = "Location"
    }

    private class VinTest(private val history: IDriverHistory) : RecordingTest() {
        override fun test() = TextUtils.isEmpty(history.vin)
        override val element: String get() = "Vin"
    }

    private class OdometerTest(private val history: IDriverHistory) : RecordingTest() {
        override fun test(): Boolean {
            // Records created by the driver or from edit requests are exempt; for all others, only
            // an odometer of exactly 0.0 km is flagged.
            return history.recordOrigin != RecordOrigin.Driver &&
                    history.recordOrigin != RecordOrigin.EditRequest &&
                    history.odometerKm == 0.0
        }

        override val element: String get() = "Odometer"
    }

    private class EngineHoursTest(
        private val history: IDriverHistory,
        private val elapsedEngineHours: Duration?,
        private val isAboveLimit: Boolean
    ) : RecordingTest() {
        override fun test(): Boolean {
            // Flagged when engine hours are zero, or when the elapsed hours since power-on exceed
            // the limit.
            return !history.recordOrigin.isDriver &&
                    !history.recordOrigin.isEditRequest &&
                    (history.engineHours == Duration.ZERO || isAboveLimit)
        }

        override val element: String get() = "EngineHours"
    }
}
