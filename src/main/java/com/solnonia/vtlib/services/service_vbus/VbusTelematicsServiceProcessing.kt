/*
 * Turns the streams of a TelematicsServiceManager into vehicle, duty-status and HOS events. These
 * streams are vehicle data samples, ELD motion state, unidentified-driver motion batches,
 * intermediate snapshots, engine state and diagnostic/malfunction codes. Every subscription starts
 * during construction and is held in one CompositeDisposable that dispose releases. The latest
 * sample is kept in vbusData and read by the other handlers when they build events. Intermediate
 * snapshots are stored through the DAO and later read, matched by time and deleted when an
 * unidentified-driver motion batch is processed.
 */
package com.solnonia.vtlib.services.service_vbus

import android.util.Log
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.DATA_RECORDING_COMPLIANCE
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.ENGINE_SYNC
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.POWER_DATA
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineState
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.HosState
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.EventType.MalDiag
import com.solnonia.hos_rules.model.EventType.MalDiag.Diagnostic
import com.solnonia.hos_rules.model.EventType.MalDiag.DiagnosticClear
import com.solnonia.hos_rules.model.EventType.MalDiag.Malfunction
import com.solnonia.hos_rules.model.EventType.MalDiag.MalfunctionClear
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UnassignedInterEvent
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.getEventsToCreate
import com.solnonia.vtlib.util.extensions.milesToKm
import com.solnonia.vtlib.util.extensions.toVbusData
import com.solnonia.vtlib.vbus.managers.IVbusManager
import com.solnonia.vtlib.vbus.managers.TelematicsServiceManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlin.collections.binarySearch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Most constructor arguments are only forwarded to AbstractVbusProcessing; vehicleEvents and
 * unassignedInterEventDao are kept as properties here. The init block reads telematicsManager, so
 * the vbusManager passed in must be a TelematicsServiceManager or construction fails with a
 * ClassCastException.
 */
class VbusTelematicsServiceProcessing(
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
    private val unassignedInterEventDao: UnassignedInterEventDao,
    userSession: IUserSession,
    vbusVehicle: VbusVehicle,
    vbusEvents: VbusEvents,
    vbusDataDbHelper: VbusDataDbHelper,
    vbusManager: IVbusManager,
    vbusProcessingDvirHelper: VbusProcessingDvirHelper
) : AbstractVbusProcessing(
    assetDbHelper = assetDbHelper,
    applicationScope = applicationScope,
    connStatusDbHelper = connStatusDbHelper,
    devicePrefs = devicePrefs,
    dispatcherProvider = dispatcherProvider,
    eldMalfunctionDbHelper = eldMalfunctionDbHelper,
    eventFactory = eventFactory,
    activityInitializerFactory = activityInitializerFactory,
    integrationPointsPublisher = integrationPointsPublisher,
    syncHelper = syncHelper,
    userSession = userSession,
    vbusVehicle = vbusVehicle,
    vbusDataDbHelper = vbusDataDbHelper,
    vbusManager = vbusManager,
    vbusProcessingDvirHelper = vbusProcessingDvirHelper,
    vbusEvents = vbusEvents,
) {
    companion object {
        /**
         * 3,600,000 ms. It is used both to count whole driving hours and to place each
         * intermediate timestamp.
         */
        private val hourInMillis = Duration.standardHours(1).millis
    }

    // Holds an active power-data diagnostic until its clear arrives. createUltraDiagMalf sets it,
    // and createUltraPowerDiag consumes it and resets it. A second start before a clear overwrites
    // the first one.
    private var powerDiagStart: DiagnosticMalfunctionEvent? = null
    private val disposables = CompositeDisposable()

    // Seeded from the current value of vbusChangedEvents so that handlers have data before the
    // first sample. Each new sample replaces it.
    var vbusData: VbusData = vbusEvents.vbusChangedEvents.value.vbusData

    // The cast runs on every access rather than once, so it costs nothing to store but is
    // rechecked each time.
    private val telematicsManager: TelematicsServiceManager
        get() = vbusManager as TelematicsServiceManager

    // Runs after the property initializers above, so disposables and vbusData already exist when
    // the first emission arrives.
    init {
        startVbusDataSubscription()
        setupEldMotionStateStreamSub()
        setupUvaEventStreamSub()
        setupUvaInterEventStreamSub()
        setupEngineStateStreamSub()
        setupDiagMalfStreamSub()
    }

    override fun startVbusDataSubscription() {
        // Every sample goes through the doOnNext steps. sample then passes on only the newest item
        // from each vbusSaveDataInterval window, so only that one is saved, and a window with no
        // new item saves nothing.
        val vbusObservable = telematicsManager.observable
            .doOnNext { data ->
                vbusEvents.publishVbusChangedEvent(data)
                vbusData = data

                // Runs only for the first sample, because the flag is set inside the branch. It
                // publishes GPS_ACQUIRED, reports the connection and requests the asset status
                // used for the power compliance check.
                if (!isFirstDataReceived) {
                    vbusEvents.publishConnectionChangedEvent(ConnectionStatus.GPS_ACQUIRED)
                    vbusManager.onDeviceConnected("Connected to " + vbusManager.managerName)
                    isFirstDataReceived = true

                    appState.requestAssetStatusUpdate { status ->
                        //Check Power Compliance
                        initiatePowerComplianceCheck(captureDataFromLastConnection(status), data)
                    }
                }

                // A missing speed counts as 0.0, so it takes the stopped branch and starts the
                // on-duty timer.
                val speed = data.vehicleSpeedKph ?: 0.0
                Log.i(TAG, "Checking Vbus Data" + DateTime.now().toString("hh:mm:ss"))

                handleDismissPcAndYmDialogs(speed)
                dismissExportedActivity(speed)

                // A speed above zero but not above speedThresholdKph matches neither branch. In
                // that case no movement event is published and the timer is left alone, and a
                // speed exactly equal to the threshold falls here too.
                if (speed > speedThresholdKph) {
                    checkYmThresholdExceeded(speed, data)
                    vbusProcessingInterHelper.checkIntermediateThreshold()

                    setUserAutoDriving(DateTime.now(), data)
                    vehicleEvents.publishVehicleMovementEvent(true)
                    stopSwitchToOnDutyInFiveMinutesSubscription()
                } else if (speed == 0.0) {
                    startSwitchToOnDutyInFiveMinutesSubscription()
                    vehicleEvents.publishVehicleMovementEvent(false)
                }
            }
            .doOnNext { startInvalidateCachedVbusDataTimer() }
            .sample(vbusSaveDataInterval.millis, TimeUnit.MILLISECONDS)
            .subscribe { vbusData -> saveVbusData(vbusData, null) }

        // Registering the subscription ties its lifetime to dispose.
        disposables.add(vbusObservable)
    }

    private fun setupEldMotionStateStreamSub() {
        val eldMotionObservable = telematicsManager.eldMotionObservable
            .doOnNext { eldEvent ->
                val time = DateTime(eldEvent.gpsDatetime, TimeZone.UTC.id)
                when (eldEvent.currentHosState) {
                    HosState.DRIVING -> {
                        stopSwitchToOnDutyInFiveMinutesSubscription()
                        // The auto-driving change is applied only if the user is not already
                        // auto-driving, so repeated DRIVING events do not create it again. States
                        // other than DRIVING and STOPPED are ignored.
                        if (!isUserAutoDriving()) {
                            setUserAutoDriving(time, vbusData)
                        }
                    }
                    HosState.STOPPED -> startSwitchToOnDutyInFiveMinutesSubscription()
                    else -> {}
                }
            }
            .subscribe()

        disposables.add(eldMotionObservable)
    }

    private fun setupUvaEventStreamSub() {
        val uvaObservable = telematicsManager.uvaObservable
            .doOnNext { uvaEvents ->
                val uva = appState.unidentifiedDriverSession ?: return@doOnNext

                val filteredList: MutableList<EldMotionStateEvent> = ArrayList()
                filteredList.addAll(uvaEvents.getEventsToCreate(devicePrefs))
                Log.e(TAG, "creating ${filteredList.size} UVA events")

                // runBlocking holds the emitting thread until every event is created in list
                // order. Because of this, generateUvaInterEvents only starts after all driving and
                // on-duty events exist.
                runBlocking {
                    filteredList.forEach { event ->
                        if (event.currentHosState == HosState.DRIVING) {
                            eventFactory.createAutoDrivingEvent(uva, event.toVbusData(vbusData), DateTime(event.gpsDatetime, TimeZone.UTC.id))
                        } else {
                            eventFactory.createAutoOnDutyEvent(uva, event.toVbusData(vbusData), DateTime(event.gpsDatetime, TimeZone.UTC.id))
                        }
                    }
                }
                generateUvaInterEvents(filteredList)
            }.subscribe()

        disposables.add(uvaObservable)
    }

    private fun setupUvaInterEventStreamSub() {
        val uvaInterObservable = telematicsManager.uvaInterObservable
            .doOnNext { uvaInterEvent ->
                applicationScope.launch {
                    unassignedInterEventDao.insert(
                        UnassignedInterEvent(
                            totalEngineMs = uvaInterEvent.totalEngineHours,
                            gpsDateTime = DateTime(uvaInterEvent.gpsDatetime, TimeZone.UTC.id),
                            nominalLat = uvaInterEvent.latitude,
                            nominalLon = uvaInterEvent.longitude,
                            odometer = uvaInterEvent.totalVehicleDistance?.milesToKm()
                        )
                    )
                }
            }.subscribe()

        disposables.add(uvaInterObservable)
    }

    /**
     * Generate Unidentified Intermediate Events by selecting the closest values of the UnassignedInterEvent
     */
    private fun generateUvaInterEvents(statusList: List<EldMotionStateEvent>) {
        // Checked before launching, so nothing is read or deleted without a session.
        val uva = appState.unidentifiedDriverSession ?: return

        applicationScope.launch {
            // Sorted by time because closestValue uses a binary search and needs ascending order.
            val uvaInterEvents = unassignedInterEventDao.getAll(-1).sortedBy { it.gpsDateTime }
            // With no stored snapshots, no intermediate events are created and nothing is deleted.
            if (uvaInterEvents.isEmpty()) return@launch

            statusList.filter { it.currentHosState == HosState.DRIVING }.forEach { event ->
                val nextIdx = statusList.indexOf(event) + 1
                // For the last event in the batch the period runs until now.
                val nextStartTime = statusList.getOrNull(nextIdx)?.gpsDatetime ?: DateTime.now().millis
                // Integer division drops partial hours. A span of 10,740,000 ms (2h59m) gives 2,
                // and anything under an hour gives 0, which makes the range below empty.
                val numHours = (nextStartTime - event.gpsDatetime) / hourInMillis
                Log.e(TAG, "Creating $numHours UVA inter events for motion event $event")

                // The range has numHours steps. With numHours = 2 it makes events at +1h and +2h
                // from the driving start.
                for (hours in 1..numHours) {
                    val interTs = event.gpsDatetime + (hours * hourInMillis)
                    val interDateTime = DateTime(interTs, TimeZone.UTC.id)
                    // With stored times 10:00, 11:00 and 12:00 and a target of 11:30, the 12:00
                    // snapshot is picked. A target after 12:00 gets 12:00 as well.
                    val interUvaInterEvent = uvaInterEvents.closestValue(interTs)

                    // Each event is created in its own coroutine, so the creation order across
                    // hours is not fixed.
                    applicationScope.launch {
                        eventFactory.createAutoIntermediateEvent(uva, interUvaInterEvent.toVbusData(), interDateTime)
                    }
                }
            }

            // Deletes exactly the snapshot list read above, whether or not the launched creations
            // have finished. Rows inserted after the read stay in the table.
            unassignedInterEventDao.delete(uvaInterEvents)
        }
    }

    private fun setupEngineStateStreamSub() {
        val engineStateObservable = telematicsManager.engineStateObservable
            .doOnNext { engineState ->
                val ts = DateTime(engineState.gpsDatetime, TimeZone.UTC.id)
                // Only RUNNING counts as power on, so the power event type is PowerOff for null,
                // UNKNOWN and OFF.
                val isPowerOn = engineState.isPowerOn()
                val power = if (isPowerOn) EventType.Power.PowerOn else EventType.Power.PowerOff
                Log.i(TAG, "$power: ${ts.toString("hh:mm:ss")}")

                // The event goes to the active driver only when their start time is strictly
                // before the GPS time. If the start time is null, equal or later, the event goes
                // to the unidentified-driver session instead.
                if ((userSession.activeDriverStartTime?.isBefore(ts)) == true) {
                    // With team driving, every session gets its own power event; otherwise only
                    // userSession does.
                    if (acctPropUtil.isTeamDrivingSupported()) {
                        appState.allUserSessions.forEach { us ->
                            applicationScope.launch {
                                // On the team path every session is stamped with the GPS time ts.
                                val history = eventFactory.createAutoPowerEvent(us, power, vbusData, assetDbHelper, ts)
                                Log.e(TAG, "$history")
                            }
                        }
                    } else {
                        applicationScope.launch {
                            eventFactory.createAutoPowerEvent(userSession, power, vbusData, assetDbHelper, ts)
                        }
                    }

                    Log.d(TAG, "$power Event from: $engineState")
                    CrashUtils.logToDebugFile("$power Event from: ", "$engineState")
                } else {
                    // If there is no unidentified-driver session, the event is dropped and nothing
                    // is logged.
                    appState.unidentifiedDriverSession?.let { us ->
                        applicationScope.launch {
                            eventFactory.createAutoPowerEvent(us, power, vbusData, assetDbHelper, ts)
                        }

                        Log.d(TAG, "$power UVA Event from: $engineState")
                        CrashUtils.logToDebugFile("$power UVA Event from: ", "$engineState")
                    }
                }
            }.subscribe()

        disposables.add(engineStateObservable)
    }

    private fun setupDiagMalfStreamSub() {
        val diagMalfObservable = telematicsManager.diagMalfObservable
            .doOnNext { diagMalfEvent ->
                //Other diagnostics are ignored
                if (diagMalfEvent.getHosEventType() == EventType.MalDiag.Diagnostic.DiagOther) {
                    return@doOnNext
                }

                val ts = DateTime(diagMalfEvent.gpsDatetime, TimeZone.UTC.id)
                // Uses the same driver-or-unidentified rule as power events, but falls back to
                // userSession when there is no unidentified session.
                val us = if ((userSession.activeDriverStartTime?.isBefore(ts)) == true) {
                    userSession
                } else {
                    appState.unidentifiedDriverSession ?: userSession
                }
                // A Kotlin when takes the first matching branch, so DiagPowerClear must come
                // before the broader DiagnosticClear branch to reach the power compliance check.
                // DiagOther never gets here because of the return above.
                when (diagMalfEvent.getHosEventType()) {
                    is EventType.MalDiag.Malfunction, is EventType.MalDiag.Diagnostic -> {
                        createUltraDiagMalf(diagMalfEvent, us, ts)
                    }
                    is EventType.MalDiag.DiagnosticClear.DiagPowerClear -> {
                        createUltraPowerDiag(diagMalfEvent)
                    }
                    is EventType.MalDiag.MalfunctionClear, is EventType.MalDiag.DiagnosticClear -> {
                        // The clear is mapped back to the type it clears. An inactive ENGINE_SYNC
                        // gives DiagSyncClear here and then clearAllDiagMalfs(DiagSync).
                        clearAllDiagMalfs(diagMalfEvent.getDiagMalfType(), vbusData)
                    }
                }
            }.subscribe()

        disposables.add(diagMalfObservable)
    }

    private fun createUltraDiagMalf(diagMalfEvent: DiagnosticMalfunctionEvent, session: IUserSession, ts: DateTime) {
        // A power diagnostic start creates no event here. It is stored and only judged when its
        // clear arrives.
        if (diagMalfEvent.getHosEventType() == EventType.diagPower) {
            powerDiagStart = diagMalfEvent
            return
        }
        if (diagMalfEvent.getHosEventType() == EventType.diagSync) {
            addSyncDiagnostic(vbusData, ts, session)
            return
        }
        // Only the recording malfunction gets a note; every other type is created with an empty
        // one.
        val note = if (diagMalfEvent.getHosEventType() == EventType.malRecord) "Missing Required Data Elements" else ""
        applicationScope.launch {
            eventFactory.createDiagMalfunctionEvent(
                session,
                vbusData,
                diagMalfEvent.getHosEventType(),
                note,
                ts
            )
        }
    }

    private fun createUltraPowerDiag(powerDiagEnd: DiagnosticMalfunctionEvent) {
        // A clear with no stored start does nothing except reset the field.
        powerDiagStart?.let { initiatePowerComplianceCheck(it, powerDiagEnd, vbusData) }
        powerDiagStart = null
    }

    // After this no stream handler runs, but coroutines already launched on applicationScope keep
    // going.
    override fun dispose() {
        super.dispose()
        disposables.dispose()
    }
}

/**
 * Maps a possibly null engine state to a boolean.
 */
private fun EngineStateEvent.isPowerOn(): Boolean =
    when (engineState) {
        null -> false
        EngineState.UNKNOWN -> false
        EngineState.OFF -> false
        EngineState.RUNNING -> true
    }

/**
 * isActive separates a start from its clear. Any other code maps to DiagOther, whether active or
 * not, and the stream handler drops it.
 */
private fun DiagnosticMalfunctionEvent.getHosEventType(): MalDiag =
    when {
        isActive && dmCode == POWER_DATA -> Diagnostic.DiagPower
        isActive && dmCode == ENGINE_SYNC -> Diagnostic.DiagSync
        isActive && dmCode == DATA_RECORDING_COMPLIANCE -> Malfunction.MalRecord
        isActive.not() && dmCode == POWER_DATA -> DiagnosticClear.DiagPowerClear
        isActive.not() && dmCode == ENGINE_SYNC -> DiagnosticClear.DiagSyncClear
        isActive.not() && dmCode == DATA_RECORDING_COMPLIANCE -> MalfunctionClear.MalRecordClear
        else -> Diagnostic.DiagOther
    }

/**
 * Ignores isActive and returns only the start type, which is the form clearAllDiagMalfs is given.
 */
private fun DiagnosticMalfunctionEvent.getDiagMalfType(): MalDiag =
    when (dmCode) {
        POWER_DATA -> Diagnostic.DiagPower
        ENGINE_SYNC -> Diagnostic.DiagSync
        DATA_RECORDING_COMPLIANCE -> Malfunction.MalRecord
        else -> Diagnostic.DiagOther
    }

// Returns the event at or just after the given GPS time, or the last event if none is later.
private fun List<UnassignedInterEvent>.closestValue(timestampMillis: Long): UnassignedInterEvent {
    // binarySearch returns the match index, or -(insertion point) - 1 when there is no exact
    // match. This converts that to the insertion point. For times [10, 20, 30] and a target of 25
    // it returns -3, which becomes 2. The list must be sorted by time and must not be empty.
    val index =
        binarySearch { event -> event.gpsDateTime.millis.compareTo(timestampMillis) }.let { index -> if (index < 0) -index - 1 else index }

    // An insertion point past the end means every event is earlier than the target. For example, a
    // target of 35 gives 3, which is greater than 2, so the last event is returned.
    return if (index > size - 1) {
        last()
    } else {
        this[index]
    }
}
