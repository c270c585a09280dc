/*
 * Turns the vehicle-bus data stream into power, movement, GPS and engine-sync events, and saves
 * sampled readings. The constructor registers a preference listener, follows vehicle-updated
 * events to refresh the speed threshold, and starts the Rx pipeline; dispose unregisters the
 * listener and disposes the subscriptions. Each emitted VbusData passes a GPS-fix gate, then
 * publishing, VIN, RPM and speed handling, integration publishing and timer restarts, and is
 * finally sampled at the save interval so only the latest item per interval is stored. Several
 * timers share the mutable flags isPowerOn, isMoving and waitForGpsFix with the pipeline.
 */
package com.solnonia.vtlib.services.service_vbus

import android.util.Log
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.description
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.SlidingBuffer
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.IVbusManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

internal class VbusStreamProcessing(
    assetDbHelper: AssetDbHelper,
    applicationScope: CoroutineScope,
    connStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    eventFactory: EventFactory,
    private val vehicleEvents: VehicleEvents,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    syncHelper: SyncHelper,
    userSession: IUserSession,
    vbusVehicle: VbusVehicle,
    vbusDataDbHelper: VbusDataDbHelper,
    vbusManager: IVbusManager,
    vbusProcessingDvirHelper: VbusProcessingDvirHelper,
    vbusEvents: VbusEvents
) : AbstractVbusProcessing(
    assetDbHelper,
    applicationScope,
    connStatusDbHelper,
    devicePrefs,
    dispatcherProvider,
    eldMalfunctionDbHelper,
    eventFactory,
    activityInitializerFactory,
    integrationPointsPublisher,
    syncHelper,
    userSession,
    vbusVehicle,
    vbusDataDbHelper,
    vbusManager,
    vbusProcessingDvirHelper,
    vbusEvents
) {
    /**
     * Handle of the main pipeline; it is disposed and replaced each time startVbusDataSubscription
     * runs.
     */
    private var vbusDataSubscription: Disposable? = null
    private var firstGpsFixTimeoutSubscription: Disposable? = null
    /**
     * Non-null and not disposed means the engine-sync timeout is counting; the preference listener
     * uses that state to decide whether to restart it.
     */
    private var engineSyncTimeoutComplianceTestSubscription: Disposable? = null
    private var clearsEngineSyncMalSubscription: Disposable? = null

    /**
     * Set only from the RPM debounce in processRpm; it gates the engine-sync timers and
     * auto-driving detection.
     */
    private var isPowerOn = false
    private var isMoving = false
    /**
     * Captured on the first data item and on every power-off, then handed to the power compliance
     * check on the next power-on.
     */
    private var previousConnectionData: PreviousConnectionData? = null
    /**
     * Read inside the pipeline so that once dispose has started, no new sync or cache timers are
     * armed.
     */
    @Volatile private var isDisposing = false

    private val vbusDataObservable = vbusManager.observable
    private val gpsSource = vbusVehicle.gpsSource
    /**
     * While true, the pipeline filter drops every item. Nothing in this class sets it back to
     * true, so once the first fix or the one-minute timer clears it, the gate stays open.
     */
    private var waitForGpsFix = true

    // Recent values and their timestamps, written to the debug file when ELD events are created
    private val recentSpeedValues = SlidingBuffer<Double>(15)
    private val recentRpmValues = SlidingBuffer<Double>(15)
    private val recentSpeedTimestamps = SlidingBuffer<DateTime>(15)
    private val recentRPMTimestamps = SlidingBuffer<DateTime>(15)

    /**
     * Its threshold starts from speedThresholdKph and is replaced by updateSpeedThreshold and by
     * the preference listener.
     */
    private val vehicleSpeedDebounce = OverUnderDebounce(speedThresholdKph, vbusManager.speedDebounceCount)
    /**
     * Both the RPM threshold and the debounce count come from account properties and are fixed at
     * construction.
     */
    private val isPowerOnDebounce = OverUnderDebounce(acctPropUtil.rpmPowerThreshold, acctPropUtil.rpmDebounceCount)

    /**
     * Reacts to only two keys: the AOBRD speed threshold and an operating zone change.
     */
    private val streamUserPrefsChangedListener = object : OnUserPreferenceChangeListener {

        override fun onUserPreferenceReinitialized() {
            super.onUserPreferenceReinitialized()
        }

        override fun onUserPreferenceChanged(key: String) {
            // Applies only in logbook mode. The AOBRD value is in odometer units and is multiplied
            // by the unit-to-km factor before it reaches the debounce.
            if (key == appContext.getString(R.string.preference_vbus_speed_threshold_aobrd_key)) {
                if (isLogbook) {
                    speedThresholdKph = (if (userPrefs.canSetAobrdSpeedThreshold) userPrefs.aobrdSpeedThreshold else acctPropUtil.aobrdSpeedThreshold) * VtGlobals.convUnitToKm(odometerUnits)
                    vehicleSpeedDebounce.setThreshold(speedThresholdKph)
                }
            } else if (key == appContext.getString(R.string.operating_zone_change)) {
                // Only a running timer is restarted. Stopping it also closes any open sync-failure
                // record, and the restart begins a full new duration from now, using the latest
                // published VbusData.
                if (engineSyncTimeoutComplianceTestSubscription != null && !engineSyncTimeoutComplianceTestSubscription!!.isDisposed) {
                    val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
                    stopEngineSyncTimeoutSubscription()
                    startEngineSyncTimeoutSubscription(vbusData)
                }

                // Stop must come before start, because startClearEngineSyncDiagSubscription
                // returns early while a timer is live. The restart chooses its duration again for
                // the new operating zone.
                if (clearsEngineSyncMalSubscription != null && !clearsEngineSyncMalSubscription!!.isDisposed) {
                    stopClearEngineSyncMalSubscription()
                    startClearEngineSyncDiagSubscription()
                }
            }
        }
    }

    init {
        userSession.userPrefs.registerUserPreferenceChangeListener(streamUserPrefsChangedListener)

        vehicleEvents.vehicleUpdatedEvents.onEach { event ->
            onVehicleUpdatedEvent(event)
            // Recomputed after every vehicle update so the speed debounce follows the current
            // logbook or ELD mode.
            updateSpeedThreshold()
        }
            .launchIn(coroutineScope)

        // Started last, so the listener and the threshold updates are in place before any data is
        // processed.
        startVbusDataSubscription()
    }

    override fun dispose() {
        super.dispose()

        // Set after super.dispose but before the pipeline is stopped, so an item already in flight
        // will not re-arm the timers.
        isDisposing = true

        userPrefs.unregisterUserPreferenceChangeListener(streamUserPrefsChangedListener)
        stopVbusDataSubscription()
        stopFirstGpsFixTimeoutSubscription()
        stopEngineSyncTimeoutSubscription()
        stopClearEngineSyncMalSubscription()

        CrashUtils.logToDebugFile(getTAG(), "ending dispose VbusProcessing objectId=$this")
    }

    /**
     * Logbook mode uses the AOBRD threshold converted to km. Otherwise the ELD threshold is used
     * as is, since it is already in km.
     */
    private fun updateSpeedThreshold() {
        val speedThresholdKph = if (isLogbook) {
            val aobrdVal = if (userPrefs.canSetAobrdSpeedThreshold) userPrefs.aobrdSpeedThreshold else acctPropUtil.aobrdSpeedThreshold
            aobrdVal * VtGlobals.convUnitToKm(odometerUnits)
        } else {
            acctPropUtil.eldSpeedThresholdKm
        }

        this.speedThresholdKph = speedThresholdKph
        vehicleSpeedDebounce.setThreshold(this.speedThresholdKph)
    }

    override fun startVbusDataSubscription() {
        // Disposing any earlier pipeline first keeps a single subscription feeding the shared
        // flags.
        stopVbusDataSubscription()
        startFirstGpsFixTimeoutSubscription()
        startFiveMinuteNoVbusConnectionSub()

        // These steps run before the GPS filter, so they happen even for items that are dropped
        // while waiting for a fix. Stopping the sync timeout here means each item also closes any
        // open sync-failure record.
        vbusDataSubscription = vbusDataObservable
            .doOnNext {
                stopEngineSyncTimeoutSubscription()
                killGoOnDutyDialog(true)
                startFiveMinuteNoVbusConnectionSub()
            }
            .filter {
                if (waitForGpsFix) {
                    // A vehicle fix needs only one of latitude or longitude to be non-null. The
                    // mobile fix counts as missing only when both coordinates equal the no-fix
                    // constant.
                    val hasVehicleGpsCoords = it.longitude != null || it.latitude != null
                    val hasMobileGpsCoords =
                        !(appState.eldPos.latitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX && appState.eldPos.longitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX)

                    // For example, with MOBILE_DEVICE, an item that carries vehicle coordinates
                    // while the phone reports no fix keeps waitForGpsFix true, and the item is
                    // dropped.
                    waitForGpsFix = when (gpsSource) {
                        GpsSource.EITHER_DEVICE -> !hasVehicleGpsCoords && !hasMobileGpsCoords
                        GpsSource.MOBILE_DEVICE -> !hasMobileGpsCoords
                        GpsSource.VBUS_DEVICE -> !hasVehicleGpsCoords
                    }

                    if (!waitForGpsFix) {
                        // Published once, on the item that opens the gate, because this block runs
                        // only while still waiting.
                        vbusEvents.publishConnectionChangedEvent(ConnectionStatus.GPS_ACQUIRED)
                    }
                }

                waitForGpsFix.not()
            }
            .doOnNext {
                vbusEvents.publishVbusChangedEvent(it)

                // The first item to pass the gate requests the asset status; its callback stores
                // the previous connection data asynchronously. The device is then reported as
                // connected.
                if (!isFirstDataReceived) {
                    appState.requestAssetStatusUpdate { assetStatus ->
                        previousConnectionData = captureDataFromLastConnection(assetStatus)
                    }
                    vbusManager.onDeviceConnected("Connected to ${vbusManager.managerName}")
                    isFirstDataReceived = true
                }
            }
            .doOnNext { vbusData ->
                vbusData.vin?.let { vin ->
                    processVin(vin)
                }
            }
            .doOnNext { vbusData ->
                vbusData.engineRpm?.let { engineRpm ->
                    processRpm(engineRpm.toDouble(), vbusData)
                }
            }
            .doOnNext { vbusData ->
                vbusData.vehicleSpeedKph?.let { vehicleSpeedKph ->
                    processSpeedAndMoving(vehicleSpeedKph.toDouble(), vbusData)
                }
            }
            .doOnNext { vbusData ->
                integrationPointsPublisher.publishVbusDataUpdates(vbusData, isMoving, appState)
            }
            .doOnNext { vbusData ->
                if (!isDisposing) {
                    // The sync timeout was stopped at the top of the pipeline and is re-armed
                    // here, so it fires only when no item arrives for the whole duration while
                    // power is on. The clear-diagnostic timer is not postponed, because its start
                    // returns early while it is running.
                    startEngineSyncTimeoutSubscription(vbusData)
                    startInvalidateCachedVbusDataTimer()
                    startClearEngineSyncDiagSubscription()
                }
            }
            .sample(vbusSaveDataInterval.millis, TimeUnit.MILLISECONDS)
            .subscribe { vbusData ->
                saveVbusData(vbusData, null)
            }
    }

    private fun stopVbusDataSubscription() {
        vbusDataSubscription?.dispose()
    }

    /**
     * Uses a debounced over/under decision on RPM. Power changes only on a transition, and each
     * transition creates power events and runs the compliance bookkeeping.
     */
    private fun processRpm(engineRpm: Double, vbusData: VbusData) {
        if (engineRpm > 10000) return // Readings above 10000 rpm are treated as invalid

        recentRpmValues.add(engineRpm)
        vbusData.engineSpeedRpmTimestamp?.let { recentRPMTimestamps.add(it) }

        isPowerOnDebounce.processValue(engineRpm)

        val oldIsPowerOn = isPowerOn
        val vehicleSpeedKph: Double? = vbusData.vehicleSpeedKph

        if (isPowerOnDebounce.isOver()) {
            isPowerOn = true
        } else if (isPowerOnDebounce.isUnder()) {
            // Power goes off only when the speed in the same item is exactly 0.0. An
            // under-threshold RPM with a null or non-zero speed leaves power on; for example, RPM
            // under while speed is 12 keeps isPowerOn true.
            if (vehicleSpeedKph == 0.0) {
                isPowerOn = false
            }
        }

        if (oldIsPowerOn != isPowerOn) {
            // One timestamp is shared by every event created for this transition.
            val now = DateTime.now()
            val powerEventType = if (isPowerOn) EventType.Power.PowerOn else EventType.Power.PowerOff

            Log.i(getTAG(), "$powerEventType: ${now.toString("hh:mm:ss")}")

            val allUserSessions = appState.allUserSessions

            // With team driving supported, each session gets its own event in its own coroutine.
            // Otherwise only this processor's session gets one.
            if (allUserSessions.isNotEmpty() && acctPropUtil.isTeamDrivingSupported) {
                // Each session of the team gets its own power event
                allUserSessions.forEach { userSession ->
                    applicationScope.launch {
                        eventFactory.createAutoPowerEvent(
                            userSession,
                            powerEventType,
                            vbusData,
                            assetDbHelper,
                            now
                        )
                    }
                }
            } else {
                applicationScope.launch {
                    eventFactory.createAutoPowerEvent(userSession, powerEventType, vbusData, assetDbHelper, now)
                }
            }

            // On power-on, the data saved at the last disconnect or power-off is compared. On
            // power-off, fresh data is captured for the next power-on.
            if (isPowerOn) {
                initiatePowerComplianceCheck(previousConnectionData, vbusData)
            } else {
                appState.requestAssetStatusUpdate { assetStatus ->
                    previousConnectionData = captureDataFromLastConnection(assetStatus)
                }
            }

            CrashUtils.logToDebugFile("$powerEventType Event, recent RPM values: " , recentRpmValues.toString())
            CrashUtils.logToDebugFile("$powerEventType Event, recent timestamps: ", recentRPMTimestamps.toString())
        }
    }

    /**
     * Readings above 165 kph are ignored. The debounced speed drives isMoving, on-duty timers, the
     * unidentified-driver warning, auto-driving, dialogs and the DVIR reminder.
     */
    private fun processSpeedAndMoving(vehicleSpeedKph: Double, vbusData: VbusData) {
        if (vehicleSpeedKph > 165) return // Higher than 165 kph is invalid

        recentSpeedValues.add(vehicleSpeedKph)
        vbusData.vehicleSpeedKphTimestamp?.let { recentSpeedTimestamps.add(it) }

        vehicleSpeedDebounce.processValue(vehicleSpeedKph)

        // When the debounce reports neither zero nor non-zero, isMoving keeps its previous value.
        if (vehicleSpeedDebounce.isNotZero()) {
            isMoving = true
            stopSwitchToOnDutyInFiveMinutesSubscription()
            killGoOnDutyDialog(false)
        } else if (vehicleSpeedDebounce.isZero()) {
            // The five-minute switch-to-on-duty timer starts only on a moving-to-stopped
            // transition, not on every zero reading.
            if (isMoving) {
                startSwitchToOnDutyInFiveMinutesSubscription()
            }
            isMoving = false
            stopUnidentifiedDriverWarn()
        }

        // Driving checks require both over-threshold speed and power on.
        if (vehicleSpeedDebounce.isOver() && isPowerOn) {
            startUnidentifiedDriverWarn()
            checkYmThresholdExceeded(vehicleSpeedKph, vbusData)

            // When a new auto-driving status was set, the buffers are logged and the reading is
            // saved at once, tied to the latest history duty id, instead of waiting for the
            // sample.
            if (setUserAutoDriving(DateTime.now(), vbusData)) {
                CrashUtils.logToDebugFile("Auto Driving Event, recent speed values: ", recentSpeedValues.toString())
                CrashUtils.logToDebugFile("Auto Driving Event, recent timestamps: ", recentSpeedTimestamps.toString())
                saveVbusData(vbusData, vbusLastHistoryDuty?.id)
            }

            vbusProcessingInterHelper.checkIntermediateThreshold()
        }

        // These dialog checks run for every valid speed reading, whatever the debounce state.
        handleDismissPcAndYmDialogs(vehicleSpeedKph)
        dismissExportedActivity(vehicleSpeedKph)

        val userServerId = userSession.userServerId
        val application = VtApplication.instance
        val appComponent = application.appComponent

        val dvirEnabled = appComponent.userUtils.getEnabledFeatures(userServerId).isDvirEnabled(devicePrefs)

        // The pre-trip reminder needs an identified driver, DVIR enabled for the user, a moving
        // vehicle and the account reminder flag.
        if (!userSession.isUnidentifiedDriver && dvirEnabled && isMoving &&
            acctPropUtil.dvirPreTripReminderRemark
        ) {
            vbusProcessingDvirHelper.checkPreTripDvirPerformed(
                userSession,
                userSession.rHosAlg,
                appComponent.dvirUtil,
                vbusData
            )
        }

        // Published on every valid reading, even when isMoving has not changed.
        vehicleEvents.publishVehicleMovementEvent(isMoving)
    }

    /**
     * Armed only for ELD mode with power on and no existing sync malfunction. The duration is
     * chosen by country here, whereas the clear timer uses the operating zone. The user id is read
     * when the timer is armed, not when it fires.
     */
    private fun startEngineSyncTimeoutSubscription(vbusData: VbusData) {
        val userServerId = userPrefs.userServerId

        if (!isLogbook && isPowerOn && !eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId, EventType.malSync)) {
            val syncFailureDuration = if (userPrefs.country == Country.Canada) {
                acctPropUtil.engineSyncDiagCanDuration
            } else {
                acctPropUtil.engineSyncDiagDuration
            }

            engineSyncTimeoutComplianceTestSubscription = Observable
                .timer(syncFailureDuration.millis, TimeUnit.MILLISECONDS)
                .subscribe {
                    CrashUtils.logToDebugFile(getTAG(), "sync timeout fired ")
                    // Firing cancels the pending clear, so sync diagnostics are not cleared after
                    // a failure.
                    stopClearEngineSyncMalSubscription()

                    isMoving = false // setting isMoving to false as soon as the subscription is fired.
                    vehicleEvents.publishVehicleMovementEvent(false)

                    val utcNow = DateTime.now()
                    // Returns false when an open sync-failure record already exists, so a
                    // diagnostic is added only for a newly inserted record.
                    val didCreateNewMalfunction = insertSyncFailureMonitoringEvent(userServerId, utcNow)

                    CrashUtils.logToDebugFile(getTAG(), "didCreateNewMalfunction: $didCreateNewMalfunction")

                    if (didCreateNewMalfunction) {
                        CrashUtils.logToDebugFile(getTAG(), "adding Sync Diagnostic ")
                        addSyncDiagnostic(vbusData, utcNow, userSession)
                    }
                }
        }
    }

    /**
     * Returns early while a timer is live, so repeated calls from each data item do not push back
     * the clear.
     */
    private fun startClearEngineSyncDiagSubscription() {
        if (!isLogbook && isPowerOn) {
            if (clearsEngineSyncMalSubscription?.isDisposed == false) return

            val syncFailureDuration = if (userPrefs.operatingZone == OperatingZone.CanadaSouth || userPrefs.operatingZone == OperatingZone.CanadaNorth) {
                acctPropUtil.engineSyncDiagCanDuration
            } else {
                acctPropUtil.engineSyncDiagDuration
            }

            clearsEngineSyncMalSubscription = Observable
                .timer(syncFailureDuration.millis, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Reads the most recent published VbusData at firing time, not the item that
                    // armed the timer.
                    val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
                    clearAllDiagMalfs(EventType.MalDiag.Diagnostic.DiagSync, vbusData)
                }
        }
    }

    private fun stopClearEngineSyncMalSubscription() {
        clearsEngineSyncMalSubscription?.dispose()
    }

    /**
     * Every stop closes an open sync-failure record with the current time. The field is nulled so
     * the listener's running check sees no timer.
     */
    private fun stopEngineSyncTimeoutSubscription() {
        engineSyncTimeoutComplianceTestSubscription?.let {
            it.dispose()
            updateSyncFailureMonitoringEvent(DateTime.now())
        }
        engineSyncTimeoutComplianceTestSubscription = null
    }

    private fun startFirstGpsFixTimeoutSubscription() {
        // If we can't get a GPS fix within a minute, just go ahead and save data.
        firstGpsFixTimeoutSubscription = Observable
            .timer(1, TimeUnit.MINUTES)
            .subscribe { waitForGpsFix = false }
    }

    /**
     * The field is nulled so the stop is idempotent.
     */
    private fun stopFirstGpsFixTimeoutSubscription() {
        firstGpsFixTimeoutSubscription?.dispose()
        firstGpsFixTimeoutSubscription = null
    }

    /**
     * Inserts an open syncEngine record unless the last one is still open, in which case it
     * returns false and leaves closing to updateSyncFailureMonitoringEvent. endTimestamp defaults
     * to null, and this class never passes one.
     */
    private fun insertSyncFailureMonitoringEvent(userServerId: Long, beginTimestamp: DateTime, endTimestamp: DateTime? = null): Boolean {
        val syncFail = eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId, EventType.syncEngine)
        CrashUtils.logToDebugFile(getTAG(), "insertSyncFailureMonitoringEvent syncFail=${syncFail ?: "null"}")

        // if the previously called syncFail has not been complete-ed in it's insert,
        // update will be called instead
        if (syncFail != null && syncFail.endTimestamp == null) return false

        CrashUtils.logToDebugFile(getTAG(), "syncFail.getEndTimestamp()=${syncFail?.endTimestamp ?: "null"}")

        val syncFailBldr = EldMalfunction.Builder()
        syncFailBldr.beginTimestamp(beginTimestamp)
        syncFailBldr.description(appContext.getString(EventType.syncEngine.description))
        syncFailBldr.eventType(EventType.syncEngine)
        syncFailBldr.userServerId(userServerId)
        syncFailBldr.vehicleAssetId(vehicleAssetId)
        syncFailBldr.restState(RestState.DIRTY)

        if (endTimestamp != null) syncFailBldr.endTimestamp(endTimestamp)

        CrashUtils.logToDebugFile(getTAG(), "SyncEngine inserted")
        eldMalfunctionDbHelper.insert(syncFailBldr.build())

        return true
    }

    /**
     * Closes only the latest syncEngine record, and only when its end timestamp is null; otherwise
     * nothing changes.
     */
    private fun updateSyncFailureMonitoringEvent(endTimestamp: DateTime) {
        val syncFail = eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId, EventType.syncEngine)

        if (syncFail != null && syncFail.endTimestamp == null) {
            val builder = EldMalfunction.Builder(syncFail)
            builder.endTimestamp(endTimestamp)
            eldMalfunctionDbHelper.update(builder.build())
        }
    }
}
