/*
 * Reads live telematics from a vehicle interface and turns it into a shared, mutable vbusData
 * snapshot plus several typed event feeds for the rest of the app. startReader subscribes to each
 * interface stream, arms a heartbeat timer and starts a publisher that reprocesses vbusData every
 * two seconds. Vehicle-state and engine-state updates write odometer, engine hours, RPM, speed and
 * GPS fields into the same vbusData, while ELD motion, unassigned-driving, diagnostic and engine
 * events are also forwarded to their observers. Events stamped more than 365 days ago are dropped.
 * dispose tears down timers and subscriptions and closes the interface streams.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log

import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.telematics.common.event.VehicleState
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEvent
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEventList
import com.dorderix.ultra.telematics.common.ipc.UnassignedEventStatus
import com.dorderix.ultra.vehicleinterface.VehicleInterface
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.milesToKm
import com.solnonia.vtlib.util.extensions.toKph
import com.solnonia.vtlib.util.extensions.toRpm
import com.solnonia.vtlib.util.extensions.toVbusData
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TelematicsServiceDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    private val appScope: CoroutineScope,

    val vehicleInterface: VehicleInterface,
    private val eldMotionObserver: Observer<EldMotionStateEvent>,
    private val uvaObserver: Observer<List<UnassignedEldMotionStateEvent>>,
    private val uvaInterObserver: Observer<UnassignedIntermediateEvent>,
    private val engineStateObserver: Observer<EngineStateEvent>,
    private val diagMalfObserver: Observer<DiagnosticMalfunctionEvent>

) : AbstractVbusDataReader(
    appContext = appContext,
    devicePrefs = devicePreferences,
    userSession = userSession,
    workerHandler = workerHandler,
    vbusVehicle = selectedVehicle,
    managerName = managerName,
    vbusCacheDataObserver = vbusCachedDataObserver,
    vbusDataObserver = vbusDataObserver,
    errorHandler = errorHandler,
    vbusEvents = vbusEvents,
) {

    /**
     * Handle to the periodic publisher; kept so dispose can stop it.
     */
    private var vbusDataPublisher: Disposable? = null
    private val publisherDelay = 2L
    private val flowDisposables = CompositeDisposable()

    private var vehicleStateHeartbeatMonitor: Disposable? = null
    /**
     * Starts true so the first heartbeat call arms only the one-minute grace timer; that timer
     * flips it to false, and only later calls arm the reset timer.
     */
    private var settingUpConnection = true

    /**
     * Last accepted update of each stream, used to ignore events whose GPS time is older than one
     * already applied.
     */
    private var lastVehicleState: VehicleState? = null
    private var lastEldMotionState: EldMotionStateEvent? = null
    private var lastEngineState: EngineStateEvent? = null

    /**
     * Cut-off for stale events: anything timestamped before now minus 365 days is ignored by the
     * motion, engine, diagnostic and unassigned streams.
     */
    private fun getOneYearAgo() = DateTime.now().minusDays(365)

    override fun initVbusData() = vbusData.copy()

    /**
     * Called when the heartbeat is lost so stale readings are not published as current; vin,
     * satellite count, heading and the other timestamps are left as they are.
     */
    private fun resetVbusData() {
        vbusData.apply {
            odometerKm = null
            engineTotalHours = null
            engineRpm = null
            vehicleSpeedKph = null
            latitude = null
            longitude = null
            latlonTimestamp = null
        }
    }

    /**
     * The stream subscriptions come before the heartbeat and publisher, so the first publisher
     * tick at time zero already sees live handlers in place.
     */
    override fun startReader() {
        startVehicleStateStreamSub()
        startEldMotionStateStreamSub()
        startUvaEventStreamSub()
        startUvaInterDataStreamSub()
        startEngineStateStreamSub()
        startDiagMalfStreamSub()
        startVehicleInfoStreamSub()
        restartVehicleStateHeartbeatMonitor()
        startVbusDataPublisher()
    }

    private fun startVbusDataPublisher() {
        // Ticks at 0, 2, 4 seconds and so on, replacing vbusData with the processed result each
        // time, so consumers get updates even when no stream is emitting.
        vbusDataPublisher = Observable.interval(0, publisherDelay, TimeUnit.SECONDS)
            .subscribe {
                vbusData = processVbusData(vbusData)
            }
    }

    // While the connection is being set up, a one-minute grace timer runs; afterwards every
    // vehicle state update re-arms a 30 second timer that resets the connection when it fires.
    private fun restartVehicleStateHeartbeatMonitor() {
        // Unidentified-driver sessions never get a heartbeat timer, so a silent interface never
        // triggers a reset for them.
        if (userSession.isUnidentifiedDriver) return

        if (settingUpConnection) {
            vehicleStateHeartbeatMonitor = Observable.timer(1, TimeUnit.MINUTES)
                .doOnNext { settingUpConnection = false }
                .subscribe()
        } else {
            // Disposing the pending timer before arming a new one is what makes it a heartbeat: an
            // update at 0 s arms a reset for 30 s, an update at 20 s moves it to 50 s, and only 30
            // s with no update lets it fire.
            vehicleStateHeartbeatMonitor?.dispose()
            vehicleStateHeartbeatMonitor = Observable.timer(30, TimeUnit.SECONDS)
                .doOnNext {
                    errorHandler.resetConnection(
                        "Lost heartbeat. $managerName connection will be reset.",
                        true
                    )
                    resetVbusData()
                }.subscribe()
        }
    }

    private fun startVehicleStateStreamSub() {
        val disposable = vehicleInterface.vehicleStateStream.subscribe { vehicleState ->
            Log.e(TAG, "VehicleStateUpdate: $vehicleState")

            // Uses <= so an update with the same GPS time as the last one is still applied and
            // still re-arms the heartbeat; strictly older updates are ignored entirely, heartbeat
            // included.
            if (lastVehicleState == null || (lastVehicleState!!.gpsDatetime <= vehicleState.gpsDatetime)) {
                restartVehicleStateHeartbeatMonitor()
                lastVehicleState = vehicleState

                vehicleState.totalVehicleDistance?.let {
                    // Distance arrives in miles and is stored in km; the timestamp is the local
                    // receive time, not the GPS time.
                    vbusData.odometerKm = it.toDouble().milesToKm()
                    vbusData.odometerKmTimestamp = DateTime.now()
                }
                vehicleState.totalEngineHours?.let {
                    vbusData.engineTotalHours = it.toDouble()
                    vbusData.engineTotalHoursTimestamp = DateTime.now()
                }
                vehicleState.currentEngineState?.let {
                    vbusData.engineRpm = it.toRpm(vbusData)
                    vbusData.engineSpeedRpmTimestamp = DateTime.now()
                }
                vehicleState.vehicleSpeed?.let {
                    vbusData.vehicleSpeedKph = it.toDouble() * HosGlobals.MILES_TO_KM
                    vbusData.vehicleSpeedKphTimestamp = DateTime.now()
                }
                // Falls back to the HOS-state-derived speed only while no speed is held; since
                // vbusData persists across updates, once a real speed has been set this branch is
                // skipped until resetVbusData clears it.
                if (vbusData.vehicleSpeedKph == null) {
                    vehicleState.currentHosState?.let {
                        vbusData.vehicleSpeedKph = it.toKph(vbusData)
                        vbusData.vehicleSpeedKphTimestamp = DateTime.now()
                    }
                }
                vehicleState.latitude?.let {
                    vbusData.latitude = it.toDouble()
                    // Position is stamped with the event's GPS time in UTC rather than the receive
                    // time, and either coordinate alone updates the stamp.
                    vbusData.latlonTimestamp = DateTime(vehicleState.gpsDatetime, TimeZone.UTC.id)
                }
                vehicleState.longitude?.let {
                    vbusData.longitude = it.toDouble()
                    vbusData.latlonTimestamp = DateTime(vehicleState.gpsDatetime, TimeZone.UTC.id)
                }
                vehicleState.gpsNumberOfSatellites?.let {
                    vbusData.satellite = it.toInt()
                }
                vehicleState.gpsHeading?.let {
                    // Truncates through Double, so a heading of 271.8 becomes 271.
                    vbusData.heading = it.toDouble().toInt()
                }

                processVbusData(vbusData)
            }
        }

        flowDisposables.add(disposable)
    }

    private fun startEldMotionStateStreamSub() {
        val disposable = vehicleInterface.eldMotionStateEventStream.subscribe { eldMotionStateEvent ->
            Log.e(TAG, "EldMotionState: $eldMotionStateEvent")
            val dateTime = DateTime(eldMotionStateEvent.gpsDatetime, TimeZone.UTC.id)
            // Events older than the one-year cut-off are neither applied nor forwarded to the
            // observer.
            if (dateTime.isBefore(getOneYearAgo())) return@subscribe

            // Strict < means a duplicate GPS time is not applied to vbusData again, but the event
            // is still passed to eldMotionObserver below.
            if (lastEldMotionState == null || (lastEldMotionState!!.gpsDatetime < eldMotionStateEvent.gpsDatetime)) {
                lastEldMotionState = eldMotionStateEvent
                vbusData = eldMotionStateEvent.toVbusData(vbusData)
            }

            eldMotionObserver.onNext(eldMotionStateEvent)
        }

        flowDisposables.add(disposable)
        // Runs once at setup, right after subscribing, not per event.
        vbusData = processVbusData(vbusData)
    }

    private fun startUvaEventStreamSub() {
        val disposable =
            vehicleInterface.unassignedEldMotionStateEventListStream.take(1).subscribe { uvaEventList ->
                Log.e(TAG, "UVAEventStream: $uvaEventList")
                CrashUtils.logToDebugFile(TAG, "UVAEventStream: $uvaEventList")
                val list = uvaEventList.eventList.filter { uvaEvent ->
                    DateTime(
                        uvaEvent.eldMotionStateEvent.gpsDatetime,
                        TimeZone.UTC.id
                    ).isAfter(getOneYearAgo())
                }

                // Splits the in-window events by driver association: associated ones are
                // acknowledged by count, unassociated ones individually by event number.
                val associatedList = list.filter { uvaEvent ->
                    uvaEvent.uvaInfo.driverAssociated
                }

                val unassociatedList = list.filter { uvaEvent ->
                    !uvaEvent.uvaInfo.driverAssociated
                }

                // Observers receive the full filtered list, both associated and unassociated,
                // before any acknowledgement is sent.
                uvaObserver.onNext(list)

                // Acknowledgements run in appScope, outside the stream callback, so their lifetime
                // follows that scope rather than this reader's disposables.
                appScope.launch {
                    vehicleInterface.acknowledgeAssociatedUnassignedEvents(associatedList.size)

                    // Every unassociated event in the window is marked ACCEPTED; none is rejected
                    // here.
                    val eventsToBeAccepted = unassociatedList.map {
                        AcknowledgedUnassignedEvent(
                            it.eventNumber,
                            UnassignedEventStatus.ACCEPTED
                        )
                    }

                    val acknowledgeList = AcknowledgedUnassignedEventList(eventsToBeAccepted)

                    vehicleInterface.acknowledgeUnassociatedUnassignedEvents(acknowledgeList)
                }


            }
        flowDisposables.add(disposable)
    }

    private fun startUvaInterDataStreamSub() {
        // Forwarded unfiltered: no age check or ordering check is applied to intermediate events.
        val disposable = vehicleInterface.unassignedIntermediateEventStream.subscribe {
            Log.e(TAG, "UnassignedIntermediateEvent: $it")
            uvaInterObserver.onNext(it)
        }
        flowDisposables.add(disposable)
    }

    private fun startEngineStateStreamSub() {
        val disposable = vehicleInterface.engineStateEventStream.subscribe { engineStateEvent ->
            Log.e(TAG, "EngineStateEvent: $engineStateEvent")
            val dateTime = DateTime(engineStateEvent.gpsDatetime, TimeZone.UTC.id)
            if (dateTime.isBefore(getOneYearAgo())) return@subscribe

            // Same rule as the motion stream: only strictly newer GPS times update vbusData and
            // lastEngineState, but every in-window event reaches engineStateObserver.
            if (lastEngineState == null || (lastEngineState!!.gpsDatetime < engineStateEvent.gpsDatetime)) {
                lastEngineState = engineStateEvent
                // Writes the same vbusData fields as the vehicle-state handler, so whichever
                // stream reports last wins for RPM, odometer, engine hours and position; this
                // handler does not re-arm the heartbeat.
                engineStateEvent.engineState?.let {
                    vbusData.engineRpm = it.toRpm(vbusData)
                    vbusData.engineSpeedRpmTimestamp = DateTime.now()
                }
                engineStateEvent.totalVehicleDistance?.let {
                    vbusData.odometerKm = it.toDouble().milesToKm()
                    vbusData.odometerKmTimestamp = DateTime.now()
                }
                engineStateEvent.totalEngineHours?.let {
                    vbusData.engineTotalHours = it.toDouble()
                    vbusData.engineTotalHoursTimestamp = DateTime.now()
                }
                engineStateEvent.latitude?.let {
                    vbusData.latitude = it.toDouble()
                    vbusData.latlonTimestamp = DateTime(engineStateEvent.gpsDatetime, TimeZone.UTC.id)
                }
                engineStateEvent.longitude?.let {
                    vbusData.longitude = it.toDouble()
                    vbusData.latlonTimestamp = DateTime(engineStateEvent.gpsDatetime, TimeZone.UTC.id)
                }
                engineStateEvent.gpsNumberOfSatellites?.let {
                    vbusData.satellite = it.toInt()
                }
                engineStateEvent.gpsHeading?.let {
                    vbusData.heading = it.toDouble().toInt()
                }
            }

            engineStateObserver.onNext(engineStateEvent)
        }

        flowDisposables.add(disposable)
        // One-off processing at setup, as in the motion subscription.
        vbusData = processVbusData(vbusData)
    }

    private fun startDiagMalfStreamSub() {
        val disposable = vehicleInterface.diagnosticMalfunctionEventStream.subscribe { diagMalf ->
            Log.e(TAG, "DiagMalfEvent: $diagMalf")
            val dateTime = DateTime(diagMalf.gpsDatetime, TimeZone.UTC.id)
            // Diagnostic events only pass the age check; there is no ordering or duplicate check
            // before forwarding.
            if (dateTime.isBefore(getOneYearAgo())) return@subscribe

            diagMalfObserver.onNext(diagMalf)
        }

        flowDisposables.add(disposable)
    }

    private fun startVehicleInfoStreamSub() {
        // The VIN is overwritten on every event and is kept by resetVbusData.
        val disposable = vehicleInterface.vehicleInfoEventStream.subscribe {
            Log.e(TAG, "VehicleInfoEvent: $it")
            vbusData.vin = it.vin
        }

        flowDisposables.add(disposable)
    }

    override fun dispose() {
        // Parent cleanup runs first, then local timers, so neither the publisher nor the heartbeat
        // can fire after teardown starts.
        super.dispose()
        vbusDataPublisher?.dispose()
        vehicleStateHeartbeatMonitor?.dispose()
        // clear disposes every stream subscription added above while keeping the container
        // reusable if startReader is called again.
        flowDisposables.clear()
        // Subscriptions are dropped first, then the interface is asked to close each stream it
        // serves to this reader.
        vehicleInterface.closeVehicleStateStream()
        vehicleInterface.closeEldMotionStateEventStream()
        vehicleInterface.closeUnassignedEldMotionStateEventStream()
        vehicleInterface.closeEngineStateEventStream()
        vehicleInterface.closeDiagnosticMalfunctionEventStream()
        vehicleInterface.closeVehicleInfoEventStream()
    }
}
