/*
 * Tracks the current position from either the phone's GPS provider or vehicle bus data. Both
 * sources push GpsFix objects into one subject whose subscription runs on the worker looper and
 * does the following: checks the clock, measures odometer distance since the last fix, writes an
 * EldPos to applicationState, records which source delivered the fix, and runs air-mile and border
 * checks. A second subject carries bus updates for position-compliance testing and refreshes
 * EldPos between fixes. Under EITHER_DEVICE, the first source to deliver becomes current and the
 * other is ignored until three minutes pass without a fix. onStart sets the lateinit state that
 * both pipelines read, and onStop disposes every subscription.
 */
package com.solnonia.vtlib.services.service_position

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.database.ContentObserver
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.instacart.library.truetime.TrueTime
import com.instacart.library.truetime.TrueTimeRx
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.getMinutes
import com.solnonia.hos_rules.time.getSeconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest
import com.solnonia.vtlib.compliance_tests.TimingComplianceTest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.BorderCrossingUtil
import com.solnonia.vtlib.util.HardwareUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.getTAG

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** Service component that tracks the GPS position from the mobile device or the vehicle bus and publishes
 * the current ELD position. */
class PositionCore(
    private val applicationState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    context: Context,
    workerHandler: Handler,
    userSession: IUserSession,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    private val locationManager: LocationManager,
    private val borderCrossingUtil: BorderCrossingUtil,
    private val positionComplianceTest: PositionComplianceTest,
    private val positionCoreUtil: PositionCoreUtil,
    private val userUtils: UserUtils,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val syncHelper: SyncHelper
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    /**
     * The debug interval of zero lets the provider deliver updates as often as it can; otherwise
     * updates are requested every 30 seconds.
     */
    private val GPS_CALLBACK_FREQUENCY_DEBUG = Duration.standardSeconds(0L)
    private val GPS_CALLBACK_FREQUENCY = getSeconds(30)
    /**
     * Set by setTimeoutLimits and read by startMobileGps, so setTimeoutLimits must run first in
     * onStart.
     */
    private lateinit var gpsCallbackFrequency: Duration

    private val MALFUNCTION_THRESHOLD_FOR_DEVICE_CLOCK_DRIFT = getMinutes(10)
    /**
     * Passed to every TimingComplianceTest; it holds the 10-minute constant in both debug and
     * normal mode.
     */
    private lateinit var malfunctionThresholdForDeviceClockDrift: Duration

    /**
     * Under EITHER_DEVICE, this is how long the current source may go without a fix before it is
     * dropped and both sources become eligible again.
     */
    private val CURRENT_GPS_TIMEOUT_LIMIT = getMinutes(3)

    /**
     * Period of the TrueTime clock check, which only runs while fixes arrive without a timestamp.
     */
    private val NETWORK_TIME_REQUEST_INTERVAL: Long = 1 // minutes

    private var gpsFixSubscription: Disposable? = null
    /**
     * Mobile and bus fixes both enter here, so a single subscription handles them one at a time on
     * the worker looper.
     */
    private val gpsFixPublishSubject: PublishSubject<GpsFix> = PublishSubject.create()

    private var networkTimeLookupTimerSubscription: Disposable? = null

    private var vbusSubscription: Disposable? = null
    private val vbusPublishSubject: PublishSubject<VbusData> = PublishSubject.create()

    /**
     * Latest bus snapshot. The fix pipeline reads its odometer, so it must be seeded in onStart
     * before any fix arrives.
     */
    private lateinit var vbusData: VbusData

    /**
     * Last processed fix. isGoodLoc only accepts bus fixes newer than it, and the bus pipeline
     * refreshes EldPos only when it is non-null.
     */
    private var gpsFix: GpsFix? = null
    /**
     * Previous accepted phone location, handed to GpsFix.fromLocation together with each new one.
     */
    private var prevLoc: Location? = null

    private var gpsSource: GpsSource

    /**
     * Odometer reading at the last fix, or NaN when unknown. Distance since the fix is the current
     * odometer minus this value.
     */
    private var odometerKmAtGpsFix: Double = Double.NaN

    private var selectedVehicle: IAsset? = applicationState.selectedVehicle

    /**
     * Written from the worker looper and from the timeout timer's thread. Null means no source has
     * won yet, so under EITHER_DEVICE both useMobileGps and useVbusGps return true.
     */
    @Volatile
    private var currentGpsSource: GpsSource? = null
    /**
     * Only used to detect a source switch for the debug log.
     */
    private var previousGpsSource: GpsSource? = null
    private var currentGpsSourceTimeoutSubscription: Disposable? = null

    private val resolver: ContentResolver = context.contentResolver

    /**
     * Holds -1 when the user is not found or has no home terminal.
     */
    private var homeTerminalId: Long = -1L

    /**
     * Read once at construction and not refreshed afterwards.
     */
    private var enabledVtFeatures = userUtils.getEnabledFeatures(userSession.userServerId)

    /**
     * Keeps homeTerminalId in step with the user table and drops the cached terminal in
     * positionCoreUtil when terminals change. Handler() binds to the looper of the constructing
     * thread.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {

            if (uri == VtContract.DbUser.USER_CONTENT_URI) {
                val user = userUtils.getUserByServerId(userSession.userServerId)
                homeTerminalId = user?.homeTerminalId ?: -1L

            } else if (uri == VtContract.DbTerminal.TERMINAL_CONTENT_URI) {
                positionCoreUtil.clearHomeTerminalCached()
            }
        }

        // A null uri matches neither branch, so a change without a uri is ignored.
        override fun onChange(selfChange: Boolean) {
            this.onChange(selfChange, null)
        }
    }

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(loc: Location) {

            // Compared with Location.accuracy, which Android reports in meters.
            val threshold = HosGlobals.MILES_TO_KM * 1000.0 / 2.0

            // Locations are accepted only while the phone source is eligible. Inaccurate ones are
            // dropped without updating prevLoc.
            if (useMobileGps() && loc.accuracy < threshold) {
                val fix = GpsFix.fromLocation(prevLoc, loc)
                prevLoc = loc
                gpsFixPublishSubject.onNext(fix)
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    init {
        // With no selected vehicle, either source may supply fixes.
        gpsSource = selectedVehicle?.gpsSource ?: GpsSource.EITHER_DEVICE

        val user = userUtils.getUserByServerId(userSession.userServerId)
        homeTerminalId = user?.homeTerminalId ?: -1L

        // The last persisted fix is restored unless its latitude or longitude is exactly 0.0,
        // which is treated as no fix. The odometer baseline is restored in both cases.
        gpsFix = if (applicationState.eldPos.gpsFix.latitude != 0.0 && applicationState.eldPos.gpsFix.longitude != 0.0) applicationState.eldPos.gpsFix else null
        odometerKmAtGpsFix = applicationState.eldPos.odometerAtLastGpsFix
    }

    override fun onStart() {
        setTimeoutLimits(devicePrefs.isDebugModeInternal)

        // Seeds the snapshot so the fix pipeline can read an odometer before the first bus event
        // arrives.
        vbusData = vbusChangedEvents.value.vbusData

        resolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
        resolver.registerContentObserver(VtContract.DbTerminal.TERMINAL_CONTENT_URI, false, observer)

        // Subscriptions start before the sources because a PublishSubject drops items that arrive
        // while nothing is subscribed.
        startGpsFixSubscription()
        startVbusSubscription()

        if (useMobileGps())
            startMobileGps()

        // A StateFlow delivers its current value to each new collector, so processVehicleUpdated
        // and processVbusChangedEvent also run once right after start.
        vehicleUpdatedEvents.onEach { processVehicleUpdated(it.vehicle) }.launchIn(coroutineScope)

        vbusChangedEvents.onEach { processVbusChangedEvent(it) }.launchIn(coroutineScope)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        super.onSharedPreferenceChanged(sharedPreferences, key)
        // Only the debug-mode key is acted on. Location updates that are already registered keep
        // their old interval until startMobileGps runs again.
        if (key == appContext.resources.getString(R.string.preference_is_debug_mode_key)) {
            setTimeoutLimits(devicePrefs.isDebugModeInternal)
        }
    }

    override fun onStop() {
        stopMobileGps()
        resolver.unregisterContentObserver(observer)
        stopGpsFixSubscription()
        stopVbusSubscription()
        stopCurrentSourceGpsTimeoutSubscription()
        stopGpsTimeRequestTimer()
    }

    /** @param isInternalBuild whether internal debug mode is enabled
     */
    private fun setTimeoutLimits(isInternalBuild: Boolean) {
        gpsCallbackFrequency = if (isInternalBuild) GPS_CALLBACK_FREQUENCY_DEBUG else GPS_CALLBACK_FREQUENCY
        malfunctionThresholdForDeviceClockDrift = MALFUNCTION_THRESHOLD_FOR_DEVICE_CLOCK_DRIFT
    }

    private fun startMobileGps() {
        // Without GPS hardware or location permission, nothing is requested and no error is
        // raised.
        if (HardwareUtils.hasGps(appContext) && PermissionHelper.checkForLocationPermission(appContext)) {
            // The last known location is published at once so a fix exists before the first
            // callback. prevLoc is left unchanged here.
            val loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (loc != null) {
                val fix = GpsFix.fromLocation(prevLoc, loc)
                gpsFixPublishSubject.onNext(fix)
            }

            // A minimum distance of 0 means only the time interval throttles updates. Callbacks
            // arrive on the worker looper, the same thread the fix pipeline observes on.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                gpsCallbackFrequency.millis,
                0f,
                locationListener,
                workerHandler.looper
            )
        }
    }

    private fun stopMobileGps() {
        if (PermissionHelper.checkForLocationPermission(appContext)) {
            locationManager.removeUpdates(locationListener)
        }
    }

    private fun processVbusChangedEvent(event: VbusChangedEvent) {
        vbusData = event.vbusData
        // A bus fix is published only when the bus source is eligible and the location is valid,
        // but the bus data itself is always forwarded.
        if (useVbusGps() && isGoodLoc(vbusData)) {
            val fix = GpsFix.fromVbusData(vbusData)
            gpsFixPublishSubject.onNext(fix)
        }
        vbusPublishSubject.onNext(vbusData)
    }

    private fun isGoodLoc(vbusData: VbusData): Boolean {
        // Falls back to timestamp when latlonTimestamp is null, and is false when both are null.
        // With no previous fix it compares against DateTime(0). Example: if the last fix was at
        // 10:00:05, a bus position stamped 10:00:00 is rejected.
        return vbusData.latitude != null
                && vbusData.longitude != null
                && vbusData.latitude!! != 0.0
                && vbusData.longitude!! != 0.0
                && (vbusData.latlonTimestamp ?: vbusData.timestamp)?.isAfter(gpsFix?.gpsFixTimestamp ?: DateTime(0)) == true
    }

    private fun processVehicleUpdated(vehicle: IAsset?) {
        // Stops phone updates and clears the current source so either source can win again under
        // the new settings.
        stopMobileGps()

        currentGpsSource = null

        // The fix and odometer baseline are reset only for a different vehicle; re-selecting the
        // same one keeps them.
        if (selectedVehicle != vehicle) {
            gpsFix = null
            odometerKmAtGpsFix = Double.NaN
            selectedVehicle = vehicle
        }

        gpsSource = selectedVehicle?.gpsSource ?: GpsSource.EITHER_DEVICE

        if (useMobileGps())
            startMobileGps()
    }

    private fun startGpsFixSubscription() {
        stopGpsFixSubscription()

        gpsFixSubscription = gpsFixPublishSubject
            .observeOn(AndroidSchedulers.from(workerHandler.looper))
            .doOnNext {
                // Pauses the source timeout while the fix is processed; the last step restarts it.
                if (gpsSource == GpsSource.EITHER_DEVICE) {
                    stopCurrentSourceGpsTimeoutSubscription()
                }
            }
            .doOnNext {
                // A fix without a timestamp starts the TrueTime check timer. A fix with one stops
                // that timer and compares the fix time with the device clock.
                if (it.gpsFixTimestamp == null)
                    startGpsTimeRequestTimer()
                else {
                    stopGpsTimeRequestTimer()
                    timingComplianceTest(it.gpsFixTimestamp, DateTime.now())
                }
            }
            .doOnNext {

                // Example: with a NaN baseline, dist is 0. With a baseline of 1000.0 and an
                // odometer of 1002.5, dist is 2.5 and the baseline becomes 1002.5. A null odometer
                // sets the baseline to NaN.
                val dist = if (odometerKmAtGpsFix.isNaN()) 0.0 else (vbusData.odometerKm
                    ?: 0.0) - odometerKmAtGpsFix
                odometerKmAtGpsFix = vbusData.odometerKm ?: Double.NaN

                val position = EldPos(
                    it,
                    dist,
                    positionComplianceTest.isInPosComplianceFault,
                    odometerKmAtGpsFix,
                    positionComplianceTest.posComplianceFaultTs,
                    dispatcherProvider
                )

                applicationState.eldPos = position

            }

            .doOnNext {
                gpsFix = it
                previousGpsSource = currentGpsSource
                // Recording the fix's source is what locks EITHER_DEVICE to one source: from here
                // on, useMobileGps and useVbusGps only accept that source.
                currentGpsSource = it.gpsSource
                if (previousGpsSource != currentGpsSource)
                    CrashUtils.logToDebugFile(getTAG(), "switching to gpsSource: ${currentGpsSource?.name}")
            }

            .doOnNext {
                // Air-mile checks are skipped for an unidentified driver and for DVIR-only feature
                // sets.
                if (!userSession.isUnidentifiedDriver && !isDvirOnly(enabledVtFeatures)) {
                    positionCoreUtil.checkForAirMileDistanceByRules(userSession, homeTerminalId, it.latitude, it.longitude)
                }
            }

            .doOnNext {
                borderCrossingUtil.checkForBorderCrossedAndUpdateRules(vbusData, it.latitude, it.longitude)
            }

            .doOnNext {
                // The timer restarts on every fix, so the source is dropped only after a full
                // three minutes with no fix.
                if (gpsSource == GpsSource.EITHER_DEVICE) {
                    startCurrentSourceGpsTimeoutSubscription()
                }
            }

            .subscribe()
    }

    private fun stopGpsFixSubscription() {
        gpsFixSubscription?.dispose()
        gpsFixSubscription = null
    }

    private fun startGpsTimeRequestTimer() {
        // A timer that is still running is left alone rather than restarted.
        if (networkTimeLookupTimerSubscription != null && !networkTimeLookupTimerSubscription!!.isDisposed)
            return

        // The interval runs on the default computation scheduler, and its first tick comes after
        // one minute. If a tick fails, the error handler starts TrueTime initialization on the io
        // scheduler. The interval ends with that error, and because the finished subscription
        // reports disposed, the next fix without a timestamp starts a new timer.
        networkTimeLookupTimerSubscription = Observable
            .interval(NETWORK_TIME_REQUEST_INTERVAL, TimeUnit.MINUTES)
            .subscribe(
                {
                    timingComplianceTest(DateTime(TrueTime.now().time), DateTime.now())
                },
                {
                    TrueTimeRx.build()
                        .initializeRx("time.google.com")
                        .subscribeOn(Schedulers.io())
                        .subscribe({ date: Date ->
                            Log.v(getTAG(), "TrueTime was initialized and we have a time: $date")
                        }, { throwable: Throwable ->
                            Log.e(getTAG(), "TrueTime failed to initialize: ${throwable.localizedMessage}")
                        })
                }
            )
    }

    private fun stopGpsTimeRequestTimer() {
        // cancel any scheduled and executing timers
        networkTimeLookupTimerSubscription?.dispose()
        networkTimeLookupTimerSubscription = null
    }

    private fun timingComplianceTest(prevTime: DateTime, currentTime: DateTime) {
        // A new test is built for each check. prevTime is the reference time and currentTime is
        // the device clock.
        TimingComplianceTest(
            applicationScope,
            userSession,
            eldMalfunctionDbHelper,
            devicePrefs,
            prevTime,
            currentTime,
            malfunctionThresholdForDeviceClockDrift,
            syncHelper,
            vbusConnectionChangedEvents,
            vbusChangedEvents
        )
            .executeTest()
    }

    private fun startVbusSubscription() {
        stopVbusSubscription()

        vbusSubscription = vbusPublishSubject
            .observeOn(AndroidSchedulers.from(workerHandler.looper))
            .filter { it.odometerKm != null }
            .doOnNext {
                // Position compliance is tested even before any fix exists.
                testPositionCompliance(it)
            }
            .filter { gpsFix != null }
            .doOnNext {
                // testPositionCompliance has already replaced a NaN baseline, so dist is defined
                // here. The baseline stays put between fixes, so dist grows as the vehicle moves;
                // for example, a baseline of 1000 and an odometer of 1004 give 4.
                val dist = it.odometerKm!! - odometerKmAtGpsFix
                applicationState.eldPos = EldPos(
                    gpsFix!!,
                    dist,
                    positionComplianceTest.isInPosComplianceFault,
                    odometerKmAtGpsFix,
                    positionComplianceTest.posComplianceFaultTs,
                    dispatcherProvider
                )
            }
            .subscribe()
    }

    private fun stopVbusSubscription() {
        vbusSubscription?.dispose()
        vbusSubscription = null
    }

    private fun testPositionCompliance(data: VbusData) {
        // With no baseline, the first odometer reading becomes the baseline and the distance
        // tested is 0.
        if (odometerKmAtGpsFix.isNaN()) {
            odometerKmAtGpsFix = data.odometerKm!!
        }

        val distance = data.odometerKm!! - odometerKmAtGpsFix
        positionComplianceTest.executeTest(distance)
    }

    private fun useMobileGps(): Boolean {
        // && binds tighter than ||, so MOBILE_DEVICE always qualifies, while EITHER_DEVICE
        // qualifies only when no source is current or the phone is.
        return gpsSource == GpsSource.MOBILE_DEVICE ||
                gpsSource == GpsSource.EITHER_DEVICE
                && (currentGpsSource == null || currentGpsSource == GpsSource.MOBILE_DEVICE)
    }

    private fun useVbusGps(): Boolean {
        return gpsSource == GpsSource.VBUS_DEVICE ||
                gpsSource == GpsSource.EITHER_DEVICE
                && (currentGpsSource == null || currentGpsSource == GpsSource.VBUS_DEVICE)
    }

    private fun startCurrentSourceGpsTimeoutSubscription() {
        stopCurrentSourceGpsTimeoutSubscription()

        // A one-shot timer on the default computation scheduler. When it fires, no source is
        // current and both become eligible.
        currentGpsSourceTimeoutSubscription = Observable.timer(CURRENT_GPS_TIMEOUT_LIMIT.millis, TimeUnit.MILLISECONDS)
            .doOnNext {
                CrashUtils.logToDebugFile(getTAG(), "current GPS Source lost: ${currentGpsSource?.name}")
                currentGpsSource = null
            }
            .subscribe()
    }

    private fun stopCurrentSourceGpsTimeoutSubscription() {
        currentGpsSourceTimeoutSubscription?.dispose()
    }

}
