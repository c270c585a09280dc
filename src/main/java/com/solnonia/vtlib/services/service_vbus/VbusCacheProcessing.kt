/*
 * Turns cached vehicle-bus samples into automatic power, driving and on-duty duty events for the
 * unidentified-driver session. The constructor subscribes to the cached data stream, and each
 * sample then passes through a stationary-gap check, RPM handling, speed handling and finally
 * becomes the stored previous sample, in that order. Two debouncers decide when power and motion
 * change state, and a timer started when speed settles at zero goes on duty after the stationary
 * timeout plus one minute if the user is still driving. The mutable state (power flag, previous
 * sample, last unidentified duty and the selected vehicle with its speed threshold) is shared
 * across Rx threads and coroutines. dispose() cancels the collection, the subscription and any
 * pending timer.
 */
package com.solnonia.vtlib.services.service_vbus

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isCalculationType
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.util.SlidingBuffer
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusManager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Events are launched on the injected applicationScope, which dispose() does not cancel; the
 * class's own coroutineScope only collects vehicle updates.
 */
class VbusCacheProcessing(
    private val applicationScope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val eventFactory: EventFactory,
    private var selectedVehicle: VbusVehicle,
    private var userPrefs: IUserPreferenceUtil,
    vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    vbusManager: IVbusManager
) {

    private val appComponent = VtApplication.instance.appComponent
    private val appState = appComponent.applicationState
    private val acctPropUtil = appComponent.getAccountPropertyUtil()
    private val driverHistoryDbHelper = appComponent.getDriverHistoryDbHelper()

    private val foregroundUserSession = appState.foregroundSession
    /**
     * Construction throws if the application state has no unidentified driver session.
     */
    private val unidentifiedDriverSession = appState.unidentifiedDriverSession!!

    @Volatile
    private var unidDriverLastHosDuty: IDriverHistory? = getUnidDriverLastHosDuty()
    /**
     * Both flags read the current duty status event on every access, so they reflect changes made
     * after construction.
     */
    private val isPersonalConveyance get() = foregroundUserSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance
    private val isYardMoves get() = foregroundUserSession.rHosAlg.currentDutyStatusEvent.isYardMoves

    /**
     * For AOBRD and LOGBOOK the threshold is in the user's odometer units and is scaled to km,
     * e.g. 5 with a multiplier of 2 gives 10 kph; other modes use the account's km value directly.
     */
    private var speedThresholdKph: Double =
        when (selectedVehicle.regulationMode) {
            RegulationMode.AOBRD, RegulationMode.LOGBOOK -> {
                val threshold = if (unidentifiedDriverSession.userPrefs.canSetAobrdSpeedThreshold) {
                    unidentifiedDriverSession.userPrefs.aobrdSpeedThreshold
                } else {
                    acctPropUtil.aobrdSpeedThreshold
                }

                val multiplier = VtGlobals.convUnitToKm(unidentifiedDriverSession.userPrefs.odometerUnits)
                threshold * multiplier
            }
            else -> acctPropUtil.eldSpeedThresholdKm
        }

    private val vbusCachedDataObservable = vbusManager.cachedDataObservable
    private var vbusCachedDataSubscription: Disposable? = null

    /**
     * Fed every accepted speed; its isOver, isZero and isNotZero results drive auto-driving and
     * the stationary timer.
     */
    private val vehicleSpeedDebounce = OverUnderDebounce(speedThresholdKph, vbusManager.speedDebounceCount)
    private var switchToOnDutyInFiveMinutesSubscription: Disposable? = null

    /**
     * Fed every accepted RPM; only its isOver and isUnder results are read, to flip isPowerOn.
     */
    private val isPowerOnDebounce = OverUnderDebounce(acctPropUtil.rpmPowerThreshold, acctPropUtil.rpmDebounceCount)
    /**
     * Starts false, so the first over-threshold RPM result produces a PowerOn event.
     */
    private var isPowerOn = false

    /**
     * Holds the previous sample while checkStationaryDriving runs; while its timestamp is null
     * that check returns early.
     */
    private var lastVbusCachedData = VbusData()

    // Rolling buffers holding recent data points
    private val recentSpeedValues = SlidingBuffer<Double>(15)
    /**
     * Timestamps are added only when the sample carries one, so the value and timestamp buffers
     * can differ in length; the buffers are used only for debug logging.
     */
    private val recentRpmValues = SlidingBuffer<Double>(15)
    private val recentSpeedTimestamps = SlidingBuffer<DateTime>(15)
    private val recentRPMTimestamps = SlidingBuffer<DateTime>(15)

    /**
     * SupervisorJob keeps a failed child from cancelling the scope; cancelled in dispose().
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    init {
        CrashUtils.logToDebugFile(TAG, "VbusCacheProcessing() objectId=$this")
        startVbusCachedDataSubscription()

        // A StateFlow hands its current value to a new collector, so the threshold is recomputed
        // once straight away from the current vehicle event.
        vehicleUpdatedEvents.onEach { event ->
            if (event.vehicle == null) {
                FirebaseCrashlytics.getInstance()
                    .recordException(VtReportErrorException("VbusCacheProcessing: Unknown vehicle update"))
                return@onEach
            } else {
                selectedVehicle = VbusVehicle.create(event.vehicle)
                updateSpeedThreshold()
            }
        }.launchIn(coroutineScope)
    }

    /**
     * Cancelling the scope stops vehicle updates before the data subscription and timer are
     * disposed; coroutines already launched on applicationScope keep running.
     */
    fun dispose() {
        CrashUtils.logToDebugFile(TAG, "starting dispose VbusCacheProcessing objectId=$this")
        coroutineScope.cancel()
        stopVbusCachedDataSubscription()
        stopSwitchToOnDutyInFiveMinutesSubscription()
        CrashUtils.logToDebugFile(TAG, "ending dispose VbusCacheProcessing objectId=$this")
    }

    // Latest duty at or before the given time; the unidentified driver's last duty wins when newer
    private fun getDuty(time: DateTime): EventType {
        // The list is scanned from its end, taking the first calculation-type event not later than
        // time; an unidentified foreground user contributes nothing here.
        val lastHosDuty = if (!foregroundUserSession.isUnidentifiedDriver) {
            foregroundUserSession.rHosAlg.hosList.reversed()
                .asSequence()
                .filter { it.isCalculationType }
                .firstOrNull { it.eventTime <= time }
        } else {
            null
        }

        val unidDriverHosDuty = unidDriverLastHosDuty

        // The unidentified driver's duty wins only when strictly newer, so on equal times the
        // foreground user's event is used.
        val lastDuty =
            if (unidDriverHosDuty != null && (lastHosDuty == null || lastHosDuty.eventTime < unidDriverHosDuty.eventTime)) {
                unidDriverHosDuty
            } else {
                lastHosDuty
            }

        // With no duty from either source the user counts as off duty.
        return lastDuty?.eventType ?: EventType.offDuty
    }

    private fun getUnidDriverLastHosDuty(): IDriverHistory? {
        val userId = unidentifiedDriverSession.userPrefs.userServerId
        return driverHistoryDbHelper.getLastHistoryDutyByAssetId(userId, selectedVehicle.vehicleId)
    }

    private fun isUserDriving(time: DateTime): Boolean {
        return getDuty(time) == EventType.driving
    }

    /**
     * Same rule as the field initializer, and the result is also pushed into the speed debouncer
     * so later samples use it.
     */
    private fun updateSpeedThreshold() {
        speedThresholdKph = when (selectedVehicle.regulationMode) {
            RegulationMode.AOBRD, RegulationMode.LOGBOOK -> {
                val threshold = if (unidentifiedDriverSession.userPrefs.canSetAobrdSpeedThreshold) {
                    unidentifiedDriverSession.userPrefs.aobrdSpeedThreshold
                } else {
                    acctPropUtil.aobrdSpeedThreshold
                }

                val multiplier = VtGlobals.convUnitToKm(unidentifiedDriverSession.userPrefs.odometerUnits)
                threshold * multiplier
            }
            else -> acctPropUtil.eldSpeedThresholdKm
        }
        vehicleSpeedDebounce.setThreshold(speedThresholdKph)
    }

    private fun startVbusCachedDataSubscription() {
        // Disposing first keeps repeated calls from leaving two live subscriptions.
        stopVbusCachedDataSubscription()

        // Order matters: checkStationaryDriving runs before storeLastVbusCachedData, so it
        // compares the new sample against the previous one. Items from vehicles not in ELD,
        // AOBRD or LOGBOOK mode are dropped before any processing.
        vbusCachedDataSubscription = vbusCachedDataObservable
            .filter(::isEldVehicle)
            .doOnNext(::checkStationaryDriving)
            .doOnNext(::processEngineRpm)
            .doOnNext(::processVehicleSpeed)
            .doOnNext(::storeLastVbusCachedData)
            .subscribe()
    }

    /**
     * The sample itself is not inspected; the result depends only on the currently selected
     * vehicle.
     */
    private fun isEldVehicle(data: VbusData): Boolean {
        return selectedVehicle.regulationMode == RegulationMode.ELD ||
            selectedVehicle.regulationMode == RegulationMode.AOBRD ||
            selectedVehicle.regulationMode == RegulationMode.LOGBOOK
    }

    /**
     * Catches a data gap: with a timeout of 5 min the safety period is 6 min, so a previous sample
     * at t and a new one at t+7 min give a 7 min gap, and if the duty at t+6 min is driving,
     * on-duty is created at t+6 min.
     */
    private fun checkStationaryDriving(data: VbusData) {
        val lastVbusDataTime = lastVbusCachedData.timestamp ?: return
        val stationarySafetyPeriod = devicePrefs.vehicleStationaryTimeoutSeconds + Duration.standardMinutes(1)
        val stationarySafetyTime = lastVbusDataTime + stationarySafetyPeriod
        val userIsDriving = isUserDriving(stationarySafetyTime)

        if (userIsDriving) {
            val stationaryDuration = Duration(lastVbusDataTime, data.timestamp)
            if (stationaryDuration >= stationarySafetyPeriod) {
                goOnDutyAuto(stationarySafetyTime)
            }
        }
    }

    /**
     * Samples without an RPM value skip power handling.
     */
    private fun processEngineRpm(data: VbusData) {
        data.engineRpm?.let {
            processRpm(it.toDouble(), data)
        }
    }

    /**
     * Samples without a speed value skip motion handling.
     */
    private fun processVehicleSpeed(data: VbusData) {
        data.vehicleSpeedKph?.let {
            processSpeedAndMoving(it.toDouble(), data)
        }
    }

    private fun storeLastVbusCachedData(data: VbusData) {
        lastVbusCachedData = data
    }


    private fun stopVbusCachedDataSubscription() {
        vbusCachedDataSubscription?.dispose()
    }

    private fun processRpm(rpm: Double, vbusData: VbusData) {

        // Rejected readings reach neither the buffers nor the debouncer.
        if (rpm > 10000.0) return  // Discard out-of-range readings

        recentRpmValues.add(rpm)
        vbusData.engineSpeedRpmTimestamp?.let {
            recentRPMTimestamps.add(it)
        }

        isPowerOnDebounce.processValue(rpm)

        val prevIsPowerOn = isPowerOn
        val speed = vbusData.vehicleSpeedKph

        // Power goes off only when RPM is under threshold and the same sample reports a speed of
        // exactly 0.0; a null speed leaves power on.
        if (isPowerOnDebounce.isOver) {
            isPowerOn = true
        } else if (isPowerOnDebounce.isUnder && speed != null && speed == 0.0) {
            isPowerOn = false
        }

        // Events are created only on a change of state, not on every sample.
        if (prevIsPowerOn != isPowerOn) {
            val autoPowerEvent =
                if (isPowerOn) EventType.Power.PowerOn
                else EventType.Power.PowerOff

            // A sample without a timestamp is dated now.
            val cachedDate = vbusData.timestamp ?: DateTime.now()

            Log.i(TAG, "$autoPowerEvent cached date: " + cachedDate.toString("hh:mm:ss"))
            // Created without waiting, so the debug logs below can run before the event exists.
            applicationScope.launch {
                eventFactory.createAutoPowerEvent(
                    unidentifiedDriverSession,
                    autoPowerEvent,
                    vbusData,
                    assetDbHelper,
                    cachedDate
                )

            }

            // Log the recent data that led to the power event
            CrashUtils.logToDebugFile(
                "$autoPowerEvent Event, recent cached RPM values: ",
                recentRpmValues.toString()
            )
            CrashUtils.logToDebugFile(
                "$autoPowerEvent Event, recent cached timestamps: ",
                recentRPMTimestamps.toString()
            )
        }
    }

    private fun processSpeedAndMoving(speed: Double, vbusData: VbusData) {
        // Readings above 165 kph are rejected before buffering and debouncing.
        if (speed > 165.0) return  // Discard out-of-range readings

        recentSpeedValues.add(speed)
        vbusData.vehicleSpeedKphTimestamp?.let {
            recentSpeedTimestamps.add(it)
        }

        vehicleSpeedDebounce.processValue(speed)

        // Motion cancels a pending stationary timer; a zero result starts one if none is running.
        if (vehicleSpeedDebounce.isNotZero) {
            stopSwitchToOnDutyInFiveMinutesSubscription()
        } else if (vehicleSpeedDebounce.isZero) {
            startSwitchToOnDutyInFiveMinutesSubscription()
        }

        // Needs both debounced motion and power on; for an identified user, yard moves, personal
        // conveyance or a NotCmv or Agricultural exception blocks auto-driving.
        if (vehicleSpeedDebounce.isOver && isPowerOn) {
            // Don't switch to DR if in YM or PC
            if (!foregroundUserSession.isUnidentifiedDriver &&
                (isYardMoves || isPersonalConveyance || foregroundUserSession.userPrefs.hosExceptions.contains(
                    RHosException.NotCmv
                )
                        || foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.Agricultural))
            ) {
                return
            }

            val eventTime = vbusData.timestamp ?: DateTime.now()
            // Skipped when the user is already driving at eventTime, so steady motion creates one
            // driving event.
            if (!isUserDriving(eventTime)) {
                val speedDutyCachedTime =
                    recentSpeedValues.toString() // Capture the current state of recentSpeedValues
                val timestampStr =
                    recentSpeedTimestamps.toString() // Capture the current state of recentSpeedTimestamps

                CrashUtils.logToDebugFile(
                    "Auto Driving Event, recent cache speed values: ",
                    speedDutyCachedTime
                )
                CrashUtils.logToDebugFile("Auto Driving Event, recent cache timestamps: ", timestampStr)

                // Blocking the Rx thread until the event exists makes the next sample see the new
                // duty in getDuty and not create a second driving event.
                unidDriverLastHosDuty = runBlocking {
                    eventFactory.createAutoDrivingEvent(
                        unidentifiedDriverSession, vbusData, eventTime
                    )
                }
            }
        }
    }

    private fun startSwitchToOnDutyInFiveMinutesSubscription() {

        // Only start a new timer when none is running
        if (switchToOnDutyInFiveMinutesSubscription?.isDisposed != false) {
            // Don't switch to ON if YM or PC conditions have been met

            if (!foregroundUserSession.isUnidentifiedDriver && (isYardMoves || isPersonalConveyance || foregroundUserSession.userPrefs
                    .hosExceptions.contains(RHosException.NotCmv) || foregroundUserSession.userPrefs
                    .hosExceptions.contains(RHosException.Agricultural))
            ) {
                return
            }
            // The time the vehicle was seen stopped becomes the on-duty start if the timer fires.
            val now = DateTime.now()
            // ELD vehicles always qualify; AOBRD and LOGBOOK vehicles only when the account
            // enables auto on-duty for AOBRD.
            if (isUserDriving(now) && (selectedVehicle.regulationMode == RegulationMode.ELD || acctPropUtil.aobrdPerformAutoOnDuty)) {
                // The timeout delay plus one extra minute matches the stationary safety period,
                // e.g. 300 s gives 6 min.
                switchToOnDutyInFiveMinutesSubscription =
                    Observable.timer(devicePrefs.vehicleStationaryTimeoutSeconds.millis, TimeUnit.MILLISECONDS)
                        .delay(1, TimeUnit.MINUTES)
                        .subscribe { onSwitchToOnDutyTimer(now, it) }
                Log.i(TAG, "Stationary Timer: " + DateTime.now().toString("hh:mm:ss"))
            }
        }
    }

    /**
     * The tick value is unused; only the captured start time matters.
     */
    private fun onSwitchToOnDutyTimer(onDutyStartTime: DateTime, it: Long) {
        // The current duty is checked again, since it may have changed while waiting.
        if (isUserDriving(DateTime.now())) {
            goOnDutyAuto(onDutyStartTime)
        }
    }

    private fun stopSwitchToOnDutyInFiveMinutesSubscription() {
        switchToOnDutyInFiveMinutesSubscription?.dispose()
    }

    /**
     * Shared by the timer and the stationary-gap check, so the yard moves, personal conveyance and
     * exception rules apply to both.
     */
    private fun goOnDutyAuto(onDutyStartTime: DateTime) {
        // Don't switch to ON if YM or PC conditions have been met
        val user = foregroundUserSession
        if (!user.isUnidentifiedDriver && (isYardMoves || isPersonalConveyance || user.userPrefs
                .hosExceptions.contains(RHosException.NotCmv) || user.userPrefs
                .hosExceptions.contains(RHosException.Agricultural))
        ) {
            return
        }

        Log.i(TAG, "goOnDutyAuto: " + DateTime.now().toString("hh:mm:ss"))

        // In Canada, unless backdating to the stop time is allowed, the on-duty event starts now
        val vehicleStopTime = if (isCanada(userPrefs.operatingZone) && !acctPropUtil.allowDutyBackdatedToStopTime) {
            DateTime.now()
        } else {
            onDutyStartTime
        }

        // Runs on the IO dispatcher and stores the new event so getDuty treats the user as on duty
        // from then on.
        applicationScope.launch(dispatcherProvider.io) {
            unidDriverLastHosDuty = eventFactory.createAutoOnDutyEvent(
                unidentifiedDriverSession,
                lastVbusCachedData,
                vehicleStopTime
            )
        }
    }
}
