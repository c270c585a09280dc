/*
 * Checks that this ELD can transfer data to the regulator, and keeps transfer-related diagnostic
 * and malfunction records in step with the result. On start, a runnable is posted on the worker
 * handler that calls the base class's executeTest every five minutes, and a local broadcast
 * receiver is registered for manual transfer results; onStop removes both. test throttles itself
 * by the age of the last dataTransferMonitoring record, runs a Canadian or US check, then either
 * clears open transfer records or adds an unconfirmed one and may raise malTransfer. Shared state
 * lives in eldMalfunctionDbHelper records and in diagnosticNote, which only the US check writes.
 */
package com.solnonia.vtlib.compliance_tests

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.datatransfer.transfer.CanDataTransferUtil
import com.solnonia.datatransfer.transfer.DataTransferResult
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.impl.FmcsaPingResponseModel
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow

/**
 * Passes EventType.diagTransfer to the base class as the event type this test reports, together
 * with the shared helpers and vehicle bus state flows.
 */
class DataTransferComplianceTest(
    applicationScope: CoroutineScope,
    private val acctPropUtil: AccountPropertyUtil,
    private val canDataTransferUtil: CanDataTransferUtil,
    devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val fmcsaApiRequest: FmcsaApiRequest,
    private val networkUtils: NetworkUtils,
    userSession: IUserSession,
    private val workerHandler: Handler,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    EventType.diagTransfer,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {

    companion object {
        /**
         * Delay between runs of periodicTestRunnable, counted from the end of each run.
         */
        private val EXECUTE_TEST_FREQUENCY = 5.minutes
        /**
         * Minimum gap between checks in test when no unconfirmed transfer is open.
         */
        private val SEVEN_DAYS: Duration = Duration.standardDays(7)
        /**
         * Minimum gap between checks in test while at least one unconfirmed transfer is open.
         */
        private val TWENTY_FOUR_HOURS = 24.hours
    }

    /**
     * Only performUsTransferCheck sets this, on a ping status other than Success, and nothing here
     * resets it, so getNote keeps returning the last failure detail.
     */
    private var diagnosticNote: String? = null

    /**
     * Handles manual transfer outcomes sent through LocalBroadcastManager, using the same clearing
     * and recording steps as test.
     */
    private val manualDataTransferStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            // Every action is ignored outside ELD mode, for exempt or unidentified drivers, or
            // when no vehicle is set; that last check is why vehicleAssetId!! below can't throw.
            if (shouldExecuteTest()) {
                val now = DateTime.now()
                // Read once before the branch so that the success and failure paths act on the
                // same snapshot of unconfirmed records.
                val unconfirmedDataTransferEvents = eldMalfunctionDbHelper.getByEventType(
                    vehicleAssetId!!,
                    EventType.unconfirmedDataTransfer,
                    3
                )
                when (action) {
                    "com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION" -> {
                        clearDataTransferDiagnosticsAndMalfunctions(vehicleAssetId)
                        clearUnconfirmedDataTransferEvents(unconfirmedDataTransferEvents, now)
                    }

                    "com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION" -> {
                        // A monitoring record moves the start of test's throttle window to now,
                        // postponing the next automatic check.
                        insertDataTransferMonitoringEvent(now, vehicleAssetId)
                    }

                    "com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION" -> {
                        val vbusData = vbusData2Test

                        // The unconfirmed record is added before the early return below, so a
                        // manual failure still counts toward malTransfer when the diagnostic
                        // itself is suppressed.
                        insertAndProcessUnconfirmedDataTransfer(now, unconfirmedDataTransferEvents, vbusData)

                        // No new diagTransfer event is created when one is already active or when
                        // the session flag is set.
                        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, EventType.diagTransfer)
                            || userSession.isHasClearedDataTransferDiagnostic
                        ) {
                            return
                        }

                        // A missing extra gives an empty failure message.
                        val failureMessage =
                            intent.extras?.getString("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE") ?: ""

                        // The event is created asynchronously, so onReceive returns before it
                        // exists.
                        applicationScope.launch {
                            eventFactory.createDiagMalfunctionEvent(
                                userSession,
                                vbusData,
                                EventType.diagTransfer,
                                failureMessage,
                                now
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The finally block reschedules even if executeTest throws, and removeCallbacks first keeps
     * more than one copy from being queued, for example after a second onStart.
     */
    private val periodicTestRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                executeTest()
            } finally {
                workerHandler.removeCallbacks(this)
                workerHandler.postDelayed(this, EXECUTE_TEST_FREQUENCY.millis)
            }
        }
    }

    override fun getNote(): String = diagnosticNote ?: ""

    /**
     * The first run is posted right away; later runs come from the runnable's own rescheduling.
     */
    override fun onStart() {
        workerHandler.post(periodicTestRunnable)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION")
        intentFilter.addAction("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION")
        intentFilter.addAction("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION")
        LocalBroadcastManager.getInstance(appContext).registerReceiver(manualDataTransferStatusReceiver, intentFilter)
    }

    /**
     * Removing callbacks breaks the self-rescheduling chain; the receiver must have been
     * registered by onStart before this unregister call.
     */
    override fun onStop() {
        workerHandler.removeCallbacks(periodicTestRunnable)
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(manualDataTransferStatusReceiver)
    }

    /**
     * All four conditions must hold; the receiver and test both rely on the vehicle id check.
     */
    override fun shouldExecuteTest(): Boolean {
        return mode == RegulationMode.ELD &&
                vehicleAssetId != null &&
                !userPrefs.isExemptDriver &&
                !userSession.isUnidentifiedDriver
    }

    // Checks at most once a day while unconfirmed transfers are open, otherwise once every seven days
    override fun test(vbusData: VbusData): Boolean {
        // Without a network nothing is recorded, so the next scheduled run tries again without
        // waiting out the throttle window.
        if (!networkUtils.isNetworkAvailable()) {
            return false
        }
        val now = DateTime.now()
        val unconfirmedDataTransferEvents = eldMalfunctionDbHelper.getByEventType(
            vehicleAssetId!!,
            EventType.unconfirmedDataTransfer,
            3
        )
        // An unconfirmed transfer counts as open while it has no end timestamp.
        val hasUnconfirmedDataTransfer = unconfirmedDataTransferEvents.any { it.endTimestamp == null }
        val lastMonitoringEvent = eldMalfunctionDbHelper.getLastByEventType(
            vehicleAssetId!!,
            EventType.dataTransferMonitoring
        )
        // With no earlier monitoring record the check runs at once. Example: last record 10 hours
        // ago with one open unconfirmed transfer gives false; 30 hours ago it proceeds; with none
        // open, 3 days ago gives false and 8 days proceeds.
        if (lastMonitoringEvent != null) {
            val diff = Duration(lastMonitoringEvent.beginTimestamp, now)
            if (hasUnconfirmedDataTransfer && diff.isShorterThan(TWENTY_FOUR_HOURS)) {
                return false
            }
            if (!hasUnconfirmedDataTransfer && diff.isShorterThan(SEVEN_DAYS)) {
                return false
            }
        }
        // The monitoring record is written before the check, so the throttle window restarts
        // whatever the outcome.
        insertDataTransferMonitoringEvent(now, vehicleAssetId)
        val dataTransferResult = when {
            isCanada(userPrefs.operatingZone) -> performCanTransferCheck()
            else -> performUsTransferCheck()
        }
        // Success clears active transfer diagnostics and malfunctions, closes open unconfirmed
        // records and reports false.
        if (dataTransferResult) {
            clearDataTransferDiagnosticsAndMalfunctions(vehicleAssetId)
            clearUnconfirmedDataTransferEvents(unconfirmedDataTransferEvents, now)
            return false
        }
        insertAndProcessUnconfirmedDataTransfer(now, unconfirmedDataTransferEvents, vbusData)
        // Reports true only after a failure when an earlier monitoring record existed and neither
        // diagTransfer nor malTransfer is active, so the very first failing check returns false.
        return lastMonitoringEvent != null &&
                !eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, EventType.diagTransfer) &&
                !eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, EventType.malTransfer)
    }

    /**
     * Clearing is done inside test and the receiver through
     * clearDataTransferDiagnosticsAndMalfunctions instead.
     */
    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        // NOOP
    }

    /**
     * Blocks the calling thread until the async work on the io dispatcher finishes; only
     * DataTransferResult.Success counts as a passed check.
     */
    private fun performCanTransferCheck(): Boolean {
        return runBlocking {
            applicationScope.async(dispatcherProvider.io) {
                canDataTransferUtil.canDataTransferResult(this@DataTransferComplianceTest)
            }.await()
        } == DataTransferResult.Success
    }

    /**
     * A null ping response counts as a pass; an exception is logged and gives false without
     * touching diagnosticNote.
     */
    private fun performUsTransferCheck(): Boolean {
        try {
            // With no selected vehicle or ELD device, VbusDevice.NONE is used to look up the
            // registration id.
            val device = appState.selectedVehicle?.eldDevice ?: VbusDevice.NONE
            val hosAlg = userSession.rHosAlg
            val eldIdentifier = hosAlg.hosList.getLastELDIdentifier(acctPropUtil)
            val eldRegistrationId = acctPropUtil.getEldRegistrationId(device, eldIdentifier)
            // runBlocking holds the caller's thread for the whole network request.
            val pingResponse = runBlocking {
                fmcsaApiRequest.ping(
                    userSession.androidAccount,
                    eldIdentifier.orEmpty(),
                    eldRegistrationId
                )
            } ?: return true
            if (pingResponse.status == FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus.Success) {
                return true
            }
            // The three listed statuses use the server's detail text; any other status gets a
            // generic note, where a null status appears as "null".
            diagnosticNote = when (pingResponse.status) {
                FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus.InvalidRegistrationData,
                FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus.ELDDecertified,
                FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus.UnexpectedError -> pingResponse.detail
                else -> "Unknown diagnostic status: ${pingResponse.status?.name}"
            }
        } catch (e: Exception) {
            // The same failure is written to logcat, the debug file and Crashlytics.
            val errorMsg = "Unknown error occurred. Ping Request"
            Log.e(TAG, errorMsg, e)
            CrashUtils.logToDebugFile(e)
            FirebaseCrashlytics.getInstance().recordException(VtReportErrorException(errorMsg, e))
        }
        return false
    }

    private fun insertAndProcessUnconfirmedDataTransfer(
        now: DateTime,
        unconfirmedDataTransferEvents: List<EldMalfunction>,
        vbusData: VbusData
    ) {
        insertUnconfirmedDataTransferEvent(vehicleAssetId, now)
        // The count comes from the list read before the insert above, so +1 includes the new
        // record. Example: 3 open before, 3 + 1 = 4, which raises malTransfer unless it is already
        // active.
        val unconfirmedDataTransferEventsCount = unconfirmedDataTransferEvents.count { it.endTimestamp == null }
        if (!eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, EventType.malTransfer) &&
            unconfirmedDataTransferEventsCount + 1 >= 4
        ) {
            // Launched asynchronously, with now passed as odoReading.
            applicationScope.launch {
                eventFactory.createDiagMalfunctionEvent(
                    userSession,
                    vbusData,
                    EventType.malTransfer,
                    odoReading = now
                )
            }
        }
    }

    /**
     * vehicleAssetId!! throws on null, unlike insertDataTransferMonitoringEvent, which skips a
     * null id.
     */
    private fun insertUnconfirmedDataTransferEvent(vehicleAssetId: Long?, now: DateTime) {
        val unconfirmedDataTransfer = EldMalfunction.Builder()
        unconfirmedDataTransfer.vehicleAssetId(vehicleAssetId!!)
        unconfirmedDataTransfer.beginTimestamp(now)
        unconfirmedDataTransfer.eventType(EventType.unconfirmedDataTransfer)
        unconfirmedDataTransfer.userServerId(userPrefs.userServerId)
        eldMalfunctionDbHelper.insert(unconfirmedDataTransfer.build())
    }

    /**
     * Only open records are closed, each copied through the builder with end timestamp now and
     * written back; records already closed stay as they are.
     */
    private fun clearUnconfirmedDataTransferEvents(
        unconfirmedDataTransferEvents: List<EldMalfunction>,
        now: DateTime,
    ) {
        for (unconfirmedDataTransfer in unconfirmedDataTransferEvents.filter { it.endTimestamp == null }) {
            val unconfirmedDataTransferCleared = EldMalfunction.Builder(unconfirmedDataTransfer)
            unconfirmedDataTransferCleared.endTimestamp(now)
            eldMalfunctionDbHelper.update(unconfirmedDataTransferCleared.build())
        }
    }

    /**
     * Begin and end are both now, so the record marks a single moment; test reads its
     * beginTimestamp to throttle.
     */
    private fun insertDataTransferMonitoringEvent(now: DateTime, vehicleAssetId: Long?) {
        vehicleAssetId ?: return

        val unconfirmedDataTransfer = EldMalfunction.Builder()
        unconfirmedDataTransfer.vehicleAssetId(vehicleAssetId)
        unconfirmedDataTransfer.beginTimestamp(now)
        unconfirmedDataTransfer.endTimestamp(now)
        unconfirmedDataTransfer.eventType(EventType.dataTransferMonitoring)
        unconfirmedDataTransfer.userServerId(userPrefs.userServerId)
        eldMalfunctionDbHelper.insert(unconfirmedDataTransfer.build())
    }


    /**
     * Each active diagTransfer or malTransfer gets its own asynchronous clear event, and one
     * incremental sync is requested only when there was at least one.
     */
    private fun clearDataTransferDiagnosticsAndMalfunctions(vehicleAssetId: Long?) {
        vehicleAssetId ?: return

        val malfunctions = eldMalfunctionDbHelper.getActiveMalfunctions(
            vehicleAssetId,
            EventType.diagTransfer,
            EventType.malTransfer
        )
        for (malfunction in malfunctions) {
            applicationScope.launch {
                eventFactory.createClearMalfunctionEvent(userSession, vbusData2Test, malfunction)
            }
        }
        if (malfunctions.isNotEmpty()) {
            syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }
}
