/*
 * Turns vehicle-bus readings into hours-of-service side effects for the signed-in session:
 * automatic driving and on-duty events, start-of-day and intermediate records, VIN checks, power
 * and sync diagnostics, and stored data rows. The abstract class wires itself up in its
 * constructor. It registers two broadcast receivers, a preference listener and a device-connect
 * listener, then starts the vbus manager and the begin-of-day timer. A subclass supplies the data
 * subscription and calls the protected helpers as readings arrive. Each timer lives in a field as
 * an Rx disposable or coroutine job, so starting it again can cancel the earlier one, and dispose
 * tears everything down.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.time.minutes
import com.solnonia.hos_rules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.HardwareUtils
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.VinMismatchDialogActivity
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager
import com.solnonia.vtlib.vbus.managers.IVbusManager
import com.solnonia.vtlib.vbus.utils.NotLoggedInDialogActivity

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Base for vbus processing that holds the shared state and helpers and leaves
 * startVbusDataSubscription to a subclass. Construction has side effects: receivers are
 * registered, the manager is started and a timer is launched. Every instance therefore has to be
 * ended with dispose, or those registrations stay alive.
 */
abstract class AbstractVbusProcessing(
    protected val assetDbHelper: AssetDbHelper,
    protected val applicationScope: CoroutineScope,
    private val connStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    protected val devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    protected val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    protected val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    protected val integrationPointsPublisher: IntegrationPointsPublisher,
    private val syncHelper: SyncHelper,
    protected val userSession: IUserSession,
    protected var vbusVehicle: VbusVehicle,
    private val vbusDataDbHelper: VbusDataDbHelper,
    protected val vbusManager: IVbusManager,
    protected val vbusProcessingDvirHelper: VbusProcessingDvirHelper,
    protected val vbusEvents: VbusEvents
) {

    /**
     * Job of the pending begin-of-day timer. Each restart cancels it first, so only one such timer
     * is pending at a time.
     */
    private var beginOfDayInterSub: Job? = null
    /**
     * Timer started when vehicle-bus data stops arriving. It fires after the stationary timeout
     * and may reschedule itself.
     */
    private var fiveMinuteNoVbusConnectionSubscription: Disposable? = null
    /**
     * Sixty-second timer that publishes empty data unless it is restarted before it fires.
     */
    private var invalidateVbusDataSubscription: Disposable? = null
    /**
     * Stationary-to-on-duty chain. A new chain is built only when this is null or already
     * disposed.
     */
    private var switchToOnDutyInFiveMinutesSubscription: Disposable? = null

    /**
     * The connect listener clears this on every device connect or reconnect, so the next reading
     * can be handled as the first of that connection.
     */
    protected var isFirstDataReceived = false
    /**
     * Last duty event created by setUserAutoDriving or goOnDutyAuto. It is written from timer and
     * caller threads, so it is volatile for visibility. getDuty prefers it while it is newer than
     * the session's current status.
     */
    @Volatile
    protected var vbusLastHistoryDuty: IDriverHistory? = null
    /**
     * Context carrying the locale from device preferences, or the plain application context when
     * setLocale gives null. All strings, receivers and activity starts in this class go through
     * it.
     */
    protected val appContext: Context = LocaleHelper.setLocale(
        VtApplication.instance.appComponent.applicationContext,
        null,
        devicePrefs
    ) ?: VtApplication.instance.appComponent.applicationContext
    protected val acctPropUtil: AccountPropertyUtil
    protected val appState: ApplicationState
    protected val userPrefs: IUserPreferenceUtil = userSession.userPrefs
    /**
     * True for AOBRD or LOGBOOK regulation mode. It is set in init and refreshed by
     * onVehicleUpdatedEvent.
     */
    protected var isLogbook: Boolean
    /**
     * This and isAgriculturalOperation mirror the user's HOS exceptions. The preference listener
     * keeps them current, and either one blocks automatic driving and automatic on-duty.
     */
    protected var isNotCmvException: Boolean
    protected var isAgriculturalOperation: Boolean
    protected var odometerUnits: OdometerUnits
    /**
     * Computed once in init, in km/h, from either the logbook or the ELD threshold.
     */
    protected var speedThresholdKph: Double
    protected val vehicleAssetId: Long
    /**
     * Save interval built from the preference value in seconds. The preference listener replaces
     * it when that key changes.
     */
    protected var vbusSaveDataInterval: Duration
    /**
     * Set when the not-logged-in dialog is shown and cleared by stopUnidentifiedDriverWarn. In
     * internal debug mode it limits the dialog to one showing.
     */
    private var isNotLoggedInWarningExecuted = false
    /**
     * Private supervisor scope that dispose cancels. A failing child does not cancel its siblings.
     */
    protected val coroutineScope = CoroutineScope(SupervisorJob())

    // region listeners
    private var lastProcessedVin: String? = null
    /**
     * Replaced on login and logout broadcasts with a new helper built from the vehicle held at
     * that moment.
     */
    protected var vbusProcessingInterHelper: VbusProcessingInterHelper

    /**
     * Lets other components stop the on-duty chain or the no-data chain by local broadcast,
     * without holding a reference to this object. Any other action is ignored.
     */
    private val localBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            Log.i(
                this.getTAG(),
                "stopOnDutyTimeoutChainAndDriverChangeReceiver: ${DateTime.now().toString("hh:mm:ss")}"
            )

            when (intent.action) {
                "STOP_ON_DUTY_CHAIN" -> stopSwitchToOnDutyInFiveMinutesSubscription()
                "STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION" -> stopFiveMinuteNoVbusConnectionSub()
            }
        }
    }

    /**
     * Handles context-wide broadcasts. A sign-in or sign-out rebuilds the inter helper. A clock or
     * time-zone change restarts the begin-of-day timer, because that timer's delay was computed
     * from the old clock.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                // Recreate the inter helper when a user signs in or out
                "com.solnonia.intent.action.HOS_LOGIN_DETAILS", "com.solnonia.intent.action.HOS_LOGOUT_DETAILS" -> {
                    vbusProcessingInterHelper = VbusProcessingInterHelper(
                        applicationScope,
                        devicePrefs,
                        dispatcherProvider,
                        eventFactory,
                        userSession,
                        vbusVehicle,
                        vbusEvents.vbusChangedEvents
                    )
                }
                // Restart the begin-of-day timer when the device time or time zone changes
                Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_TIME_CHANGED -> {
                    Log.i(
                        this.getTAG(),
                        "Android device time has changed: ${DateTime.now().toString("hh:mm:ss")}"
                    )
                    startBeginOfDayInterTimer()
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * Keeps the cached preference copies in step. Keys are looked up from string resources on each
     * call, and a key matching none of them has no effect.
     */
    private val userPrefsChangedListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            val keyVal = appContext.getString(R.string.key_prefs_hos_exceptions)
            val speedKey = appContext.getString(R.string.preference_unit_of_distance_key)
            val vbusIntKey = appContext.getString(R.string.preference_vbus_save_interval_key)
            val startOfDayKey = appContext.getString(R.string.key_prefs_start_time_of_day)

            when (key) {
                keyVal -> {
                    isAgriculturalOperation =
                        userPrefs.hosExceptions.contains(RHosException.Agricultural)
                    isNotCmvException = userPrefs.hosExceptions.contains(RHosException.NotCmv)
                }
                speedKey -> {
                    // Only odometerUnits is refreshed here; speedThresholdKph keeps its init
                    // value.
                    odometerUnits = userPrefs.odometerUnits
                }
                vbusIntKey -> {
                    // For example, a preference value of 30 gives a 30-second interval.
                    vbusSaveDataInterval = Duration.standardSeconds(userPrefs.vbusUpdateInterval.toLong())
                }
                startOfDayKey -> {
                    // A new start-of-day time moves the daily boundary, so the delay to it is
                    // computed again.
                    startBeginOfDayInterTimer()
                }
            }
        }
    }
    // endregion

    init {
        // Taken from the application component rather than from constructor parameters.
        acctPropUtil = VtApplication.instance.appComponent.accountPropertyUtil
        appState = VtApplication.instance.appComponent.applicationState

        isLogbook = vbusVehicle.regulationMode == RegulationMode.AOBRD || vbusVehicle.regulationMode == RegulationMode.LOGBOOK
        isNotCmvException = userPrefs.hosExceptions.contains(RHosException.NotCmv)
        isAgriculturalOperation = userPrefs.hosExceptions.contains(RHosException.Agricultural)
        odometerUnits = userPrefs.odometerUnits
        // In logbook mode the threshold is the user's AOBRD value when the user may set one, else
        // the account's. That value is in the user's odometer units and is converted to
        // kilometres. ELD mode uses the account's kilometre threshold as is.
        speedThresholdKph = if (isLogbook) {
            val speedUnits =
                if (userPrefs.canSetAobrdSpeedThreshold) userPrefs.aobrdSpeedThreshold else acctPropUtil.aobrdSpeedThreshold
            speedUnits * VtGlobals.convUnitToKm(userPrefs.odometerUnits)
        } else {
            acctPropUtil.eldSpeedThresholdKm
        }
        vehicleAssetId = vbusVehicle.vehicleId
        vbusSaveDataInterval = userPrefs.vbusUpdateInterval.seconds

        CrashUtils.logToDebugFile(
            this.getTAG(),
            "VbusProcessing() objectId=$this"
        )

        // for the localBroadcastReceiver
        val stopOnDutyTimerFilter = IntentFilter().apply {
            addAction("STOP_ON_DUTY_CHAIN")
            addAction("STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION")
        }
        // for the broadcastReceiver
        val vbusProcessFilter = IntentFilter().apply {
            addAction("com.solnonia.intent.action.HOS_LOGIN_DETAILS")
            addAction("com.solnonia.intent.action.HOS_LOGOUT_DETAILS")
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
            addAction(Intent.ACTION_TIME_CHANGED)
        }

        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(localBroadcastReceiver, stopOnDutyTimerFilter)

        // Registered on the context so that system time and time-zone broadcasts arrive. dispose
        // unregisters it.
        appContext.registerReceiver(broadcastReceiver, vbusProcessFilter)

        vbusManager.setVbusDeviceConnectListener(object : AbstractVbusDeviceManager.VbusDeviceConnectListener {
            override fun onVbusDeviceConnect() {
                // The next data after a reconnect counts as the first data again
                isFirstDataReceived = false
            }
        })

        // The manager runs until dispose calls vbusManager.dispose.
        vbusManager.startVbusManager()

        // Register listener for preference change events
        userSession.userPrefs.registerUserPreferenceChangeListener(userPrefsChangedListener)

        // Start the begin-of-day intermediate timer
        startBeginOfDayInterTimer()

        // Assigned last in init. It keeps the constructor's session and vehicle until a login or
        // logout broadcast replaces it.
        vbusProcessingInterHelper = VbusProcessingInterHelper(
            applicationScope,
            devicePrefs,
            dispatcherProvider,
            eventFactory,
            userSession,
            vbusVehicle,
            vbusEvents.vbusChangedEvents
        )
    }

    // region utility functions
    protected fun isPersonalConveyance(): Boolean =
        (userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory).isPersonalConveyance

    /**
     * The current duty status is cast to IDriverHistory, as in isPersonalConveyance; any other
     * type throws ClassCastException.
     */
    protected fun isYardMoves(): Boolean = (userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory).isYardMoves

    /**
     * Goes through getDuty, so an automatic driving event just created here counts even before the
     * session's status shows it.
     */
    protected fun isUserAutoDriving(): Boolean {
        val duty = getDuty()
        return duty.eventType == EventType.Driving && duty.recordOrigin == RecordOrigin.Auto
    }

    protected fun isUserDriving(): Boolean {
        return getDuty().eventType == EventType.Driving
    }

    /**
     * Compares a VIN read from the bus with the vehicle's VIN, case-insensitively, and opens the
     * mismatch dialog on a difference. The vehicle VIN may be stored with a leading "-", which is
     * stripped before comparing: "-ABC" is compared as "ABC".
     */
    protected fun processVin(vin: String) {
        val upperVin = vin.toUpperCase(Locale.getDefault())
        // A repeat of the last handled VIN, or an invalid one, returns at once. The warning
        // therefore appears once per distinct valid VIN, and invalid readings never update
        // lastProcessedVin.
        if (upperVin == lastProcessedVin || !VinUtil.isValidVin(upperVin)) return

        val currentVin =
            if (vbusVehicle.vin.startsWith("-")) vbusVehicle.vin.substring(1).toUpperCase(Locale.getDefault()) else vbusVehicle.vin.toUpperCase(
                Locale.getDefault()
            )
        // No warning when the VINs match, or when this session is the unidentified-driver session.
        if (upperVin == currentVin || userSession == appState.unidentifiedDriverSession) {
            // A matching VIN on a vehicle whose stored VIN has the leading dash makes the
            // application state sync the daily vehicle VIN with the stripped value.
            if (vbusVehicle.vin.startsWith("-") && upperVin == currentVin) {
                appState.syncDailyVehicleVin(currentVin)
            }
        } else {
            showVinWarningDialog(upperVin, currentVin)
        }

        // Recorded whether or not the dialog was shown, so the same mismatched VIN does not open
        // it again.
        lastProcessedVin = upperVin
    }

    /**
     * Gives the newer of the session's current duty status and the last event this class created.
     * Until the session reflects an event created here, that event still drives the decisions.
     */
    private fun getDuty(): IDriverHistory {
        val now = userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory

        // Use the last event created here when it is newer than the current duty status
        val lastHistoryDuty = vbusLastHistoryDuty
        // Ties go to the session's event, because the comparison is >=.
        return if (lastHistoryDuty == null || now.eventTime >= lastHistoryDuty.eventTime) {
            now
        } else {
            lastHistoryDuty
        }
    }
    // endregion

    protected fun checkYmThresholdExceeded(speedKph: Double, vbusData: VbusData): Boolean {
        return if (isCanada(userPrefs.operatingZone)) {
            val isSpeedAboveLimit =
                YardMovesWarningActivityDialog.isSpeedAboveLimit(speedKph, Country.Canada)
            if (isYardMoves() && isSpeedAboveLimit) {
                // Launched without waiting, so the function returns true before the event exists.
                applicationScope.launch {
                    eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, DateTime.now())
                }
                true
            } else {
                false
            }
        } else if (!isHos3(devicePrefs.appTypeIntegration) || userPrefs.yardMovesTerminationType == YardMovesTerminationType.SPEED || userPrefs.yardMovesTerminationType == YardMovesTerminationType.BOTH) {
            acctPropUtil.terminalYmTransitionEnabled && speedKph > acctPropUtil.yardMovesSpeedThresholdKph
        } else {
            false
        }
    }

    /**
     * Creates an automatic driving event and returns true only for a driver who is not already
     * auto-driving. The driver must also not be in yard moves or personal conveyance, and must
     * have neither the NotCmv nor the Agricultural exception.
     */
    protected fun setUserAutoDriving(eventTime: DateTime, vbusData: VbusData): Boolean {
        if (userSession.isDriver && !isUserAutoDriving() && !isYardMoves() && !isPersonalConveyance()) {
            if (!isNotCmvException) {
                if (!isAgriculturalOperation) {

                    // Record the duty status time for the user before creating the auto driving event
                    vbusProcessingInterHelper.setDutyStatusTimeForUser(userSession, eventTime)

                    // Blocks the calling thread until the event is created. vbusLastHistoryDuty is
                    // therefore set before true is returned, and the next isUserAutoDriving check
                    // sees it.
                    runBlocking {
                        vbusLastHistoryDuty =
                            eventFactory.createAutoDrivingEvent(userSession, vbusData, eventTime)
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Asks the go-on-duty dialog to close by local broadcast. The extra tells the receiver whether
     * the close came from the no-data path.
     */
    protected fun killGoOnDutyDialog(noVbusDataReceived: Boolean) {
        val intent = Intent("KILL_CONFIRM_ON_DUTY_DIALOG").apply {
            putExtra("NO_VBUS_DATA_RECEIVED", noVbusDataReceived)
        }
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    /**
     * Applies a vehicle update. A null vehicle is reported to Crashlytics and ignored. A different
     * vehicle id shows an error and stops the service. An inactive vehicle stops the service.
     * Otherwise the vehicle and isLogbook are rebuilt from the update.
     */
    protected fun onVehicleUpdatedEvent(event: VehicleUpdatedEvent) {
        if (event.vehicle == null) {
            FirebaseCrashlytics.getInstance()
                .recordException(
                    VtReportErrorException(
                        "VbusProcessing: Unknown vehicle update",
                        null
                    )
                )
            return
        }

        if (vbusVehicle.vehicleId != event.vehicle.id) {
            VbusService.displayVbusError(
                appContext,
                appContext.getString(R.string.error_title_vbus_vehicle_changed),
                appContext.getString(R.string.error_message_vbus_vehicle_changed)
            )
            VbusService.stopVbusService()
            return
        }

        if (!event.vehicle.isActive) {
            VbusService.stopVbusService()
            return
        }

        vbusVehicle = VbusVehicle.create(event.vehicle)

        isLogbook = vbusVehicle.regulationMode == RegulationMode.AOBRD || vbusVehicle.regulationMode == RegulationMode.LOGBOOK
    }

    // region dialogs
    private fun showOneMinuteGoOnDutyDialog(time: DateTime, noVbusData: Boolean) {
        // The dialog is shown only for a foreground, identified session whose duty, read through
        // getDuty, is driving.
        if (userSession.isForeground && !userSession.isUnidentifiedDriver && isUserDriving()) {
            Log.i(this.getTAG(), "showGoOnDutyDialog: ${DateTime.now().toString("hh:mm:ss")}")
            CrashUtils.logToDebugFile(
                this.getTAG(),
                "showGoOnDutyDialog: ${DateTime.now().toString("hh:mm:ss")}"
            )
            val initializer = activityInitializerFactory.create(userSession)
            initializer.sendGoOnDutyDialog(time, noVbusData)
        }
    }

    /**
     * Opens the VIN mismatch activity. The connected VIN fills the first placeholder of the
     * warning text and the vehicle VIN fills the second.
     */
    private fun showVinWarningDialog(connectedVin: String, vehicleVin: String) {
        val warningVinMismatch = appContext.getString(R.string.warning_vin_mismatch)
        val warningString = String.format(warningVinMismatch, connectedVin, vehicleVin)

        CrashUtils.logToDebugFile(
            this.getTAG(),
            warningString
        )
        if (VtApplication.instance.appComponent.devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(
                this.getTAG(),
                "AbstractVbusProcessing.showVinWarningDialog $warningString"
            )
        }

        val showVinIntent = Intent(appContext, VinMismatchDialogActivity::class.java)
        showVinIntent.putExtra("ARG_VIN_NUMBER", connectedVin)
        showVinIntent.putExtra("ARG_VEHICLE_VIN_NUMBER", vehicleVin)
        // Only an identified driver is offered the option to switch vehicles.
        showVinIntent.putExtra("ARG_ALLOW_SWITCH_VEHICLE", !userSession.isUnidentifiedDriver)
        // NEW_TASK is required when starting an activity from a non-activity context such as the
        // application context.
        showVinIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        appContext.startActivity(showVinIntent)
    }
    // endregion

    // region new conditionals timers ---- these should be called anywhere whenever the
    // time needs to be reset.
    // It's called at timezone change
    protected fun startBeginOfDayInterTimer() {
        // Cancels any pending timer first, so a restart never leaves two timers. The cancel also
        // happens when the condition below now fails, which stops the timer.
        stopBeginOfDayIntermediateSubscription()

        // No timer for the unidentified driver. In logbook mode there is a timer only when the
        // account enables AOBRD start-of-day events.
        if (!userSession.isUnidentifiedDriver && (!isLogbook || acctPropUtil.aobrdStartOfDayEventsEnabled)) {
            val now = DateTime.now()
            val daily = userSession.driverDailyCache.getDaily(now)
            // The target is one second after the end of the current daily. If that end is 23:59:59
            // and it is 22:00 now, the timer fires at 00:00:00, two hours from now.
            val tomorrow = daily.toEndOfDay().plus(1.seconds)
            val timerDuration = Duration(now, tomorrow)

            // Runs on applicationScope, so only stopBeginOfDayIntermediateSubscription or a
            // restart cancels it.
            beginOfDayInterSub = applicationScope.launch {
                runBeginOfDayInterTimer(timerDuration, this)
            }
        }
    }

    /**
     * Waits until the next day begins, then writes a start-of-day odometer remark. It also writes
     * an automatic intermediate event when the user is driving. It then schedules the following
     * day's timer.
     */
    private suspend fun runBeginOfDayInterTimer(durLeftTillNextDay: Duration, scope: CoroutineScope) {
        try {
            delay(durLeftTillNextDay.millis)
            // Uses the newest reading held by the vbus event stream when the timer fires.
            val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
            applicationScope.launch { eventFactory.createStartOfDayOdoRemarkEvent(userSession, vbusData, DateTime.now()) }
            if (isUserDriving()) {
                applicationScope.launch { eventFactory.createAutoIntermediateEvent(userSession, vbusData, DateTime.now()) }
            }
            // Chains the next day's timer, so one start keeps the timer going every day until it
            // is stopped.
            startBeginOfDayInterTimer()
        } catch (ex: CancellationException) {
            Log.d(scope.TAG, null, ex)
        }
    }

    private fun stopBeginOfDayIntermediateSubscription() {
        beginOfDayInterSub?.cancel()
        beginOfDayInterSub = null
    }

    /**
     * Starts the stationary chain once. After the stationary timeout, a GPS check decides whether
     * the go-on-duty dialog is shown. One minute later the dialog is closed and, if the user is
     * still driving, an automatic on-duty event is created.
     */
    protected fun startSwitchToOnDutyInFiveMinutesSubscription() {
        if (switchToOnDutyInFiveMinutesSubscription == null || switchToOnDutyInFiveMinutesSubscription?.isDisposed == true) {
            // Only a driving driver with no exception, no personal conveyance and no yard moves
            // can be switched.
            val canSwitchToOnDuty = userSession.isDriver &&
                !isAgriculturalOperation &&
                !isPersonalConveyance() &&
                !isYardMoves() &&
                !isNotCmvException &&
                isUserDriving()

            if (canSwitchToOnDuty) {
                // ELD vehicles always qualify. AOBRD vehicles qualify only when the account
                // enables automatic on-duty.
                if (vbusVehicle.regulationMode == RegulationMode.ELD || acctPropUtil.aobrdPerformAutoOnDuty) {
                    // Moment the stationary period began, used as the on-duty time when timestamp
                    // refund applies.
                    val time = DateTime.now()
                    switchToOnDutyInFiveMinutesSubscription = Observable.timer(
                        devicePrefs.vehicleStationaryTimeoutSeconds.millis, TimeUnit.MILLISECONDS
                    )
                        .doOnNext {
                            Log.i(this.getTAG(), "fiveMinuteStoppedTimer: ${DateTime.now().toString("hh:mm:ss")}")
                            CrashUtils.logToDebugFile(this.getTAG(), "fiveMinuteStoppedTimer: ${DateTime.now().toString("hh:mm:ss")}")

                            if (vehicleConfirmedStationaryWithGps()) {
                                showOneMinuteGoOnDutyDialog(
                                    if (acctPropUtil.enableOnDutyNDTimeStampRefund && !isCanada(
                                            userPrefs.operatingZone
                                        )
                                    ) time else DateTime.now(),
                                    noVbusData = false
                                )
                            } else {
                                // Disposing here drops the emission, so the one-minute delay and
                                // the on-duty step never run.
                                stopSwitchToOnDutyInFiveMinutesSubscription()
                            }
                        }.delay(
                            1, TimeUnit.MINUTES
                        ).subscribe {
                            // The dialog is closed when the minute ends. If the user has left
                            // driving by then, no on-duty event is created.
                            killGoOnDutyDialog(noVbusDataReceived = false)

                            if (isUserDriving()) {
                                val onDutyTime =
                                    if (acctPropUtil.enableOnDutyNDTimeStampRefund && !isCanada(userPrefs.operatingZone)) time else DateTime.now()
                                CrashUtils.logToDebugFile(this.getTAG(), "Sending to Onduty ${DateTime.now().toString("hh:mm:ss")}")
                                goOnDutyAuto(onDutyTime)
                            }
                        }

                    Log.i(this.getTAG(), "Stationary Timer: ${DateTime.now().toString("hh:mm:ss")}")
                    CrashUtils.logToDebugFile(this.getTAG(), "Stationary Timer: ${DateTime.now().toString("hh:mm:ss")}")
                }
            }
        }
    }

    /**
     * The reference is kept after dispose; the start check treats a disposed chain like a missing
     * one.
     */
    protected fun stopSwitchToOnDutyInFiveMinutesSubscription() {
        switchToOnDutyInFiveMinutesSubscription?.dispose()
    }

    /**
     * Restarts the no-data timer. Each firing marks the auto-driving end at the moment the data
     * stopped. If GPS does not confirm a stop, it starts again with a new moment; otherwise it
     * offers the go-on-duty dialog flagged as no-data.
     */
    protected fun startFiveMinuteNoVbusConnectionSub() {
        stopFiveMinuteNoVbusConnectionSub()
        val time = DateTime.now()
        fiveMinuteNoVbusConnectionSubscription =
            Observable.timer(devicePrefs.vehicleStationaryTimeoutSeconds.millis, TimeUnit.MILLISECONDS)
                .subscribe {
                    Log.i(this.getTAG(), "fiveMinuteNoVbusDataTimer: ${DateTime.now().toString("hh:mm:ss")}")
                    CrashUtils.logToDebugFile(this.getTAG(), "fiveMinuteNoVbusDataTimer: ${DateTime.now().toString("hh:mm:ss")}")

                    val eventActions = EldEventActions(userSession)
                    // The end timestamp is the start time of this timer, not the firing time.
                    eventActions.updateAutoDrivingEndTimestamp(time)

                    if (!vehicleConfirmedStationaryWithGps()) {
                        // Restart the timer here if vehicle is not yet stationary based on GPS check.
                        startFiveMinuteNoVbusConnectionSub()
                    } else if (userSession.isForeground && !userSession.isUnidentifiedDriver && isUserDriving()) {
                        showOneMinuteGoOnDutyDialog(
                            if (acctPropUtil.enableOnDutyNDTimeStampRefund && !isCanada(userPrefs.operatingZone)) time else DateTime.now(),
                            noVbusData = true
                        )
                    }
                }
    }

    private fun stopFiveMinuteNoVbusConnectionSub() {
        fiveMinuteNoVbusConnectionSubscription?.dispose()
    }

    protected fun startUnidentifiedDriverWarn() {
        // Only warn once vbus has been started before on this device
        if (!devicePrefs.isVbusPreviouslyStarted)
            return

        if (userSession.isUnidentifiedDriver) {
            // Outside internal debug mode the dialog opens on every call. In internal debug mode
            // it opens only until the flag is set, and stopUnidentifiedDriverWarn clears the flag.
            if (!devicePrefs.isDebugModeInternal || !isNotLoggedInWarningExecuted) {
                showDriverNotLoggedInDialogActivity()
            }
        }
    }

    /**
     * Closes the dialog and clears the flag, so the next warning opens it again.
     */
    protected fun stopUnidentifiedDriverWarn() {
        dismissDriverNotLoggedInDialogActivity()
        isNotLoggedInWarningExecuted = false
    }

    /**
     * Returns false only when GPS checking is enabled, the device has GPS, location permission is
     * granted and the last GPS fix reports a speed above 9. Location.getSpeed is in metres per
     * second. No fix or no speed counts as stationary, as does every skipped check.
     */
    private fun vehicleConfirmedStationaryWithGps(): Boolean {
        if (acctPropUtil.useGpsToVerifyStationary && HardwareUtils.hasGps(appContext)) {
            if (PermissionHelper.checkForLocationPermission(appContext)) {
                val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                val speed = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.speed

                return speed == null || speed <= 9
            }
        }

        return true
    }

    /**
     * Re-checks driving at execution time, then blocks until the on-duty event exists and keeps it
     * as the newest duty for getDuty. The current stream value is asserted non-null.
     */
    private fun goOnDutyAuto(time: DateTime) {
        Log.i(this.getTAG(), "goOnDutyAuto: ${DateTime.now().toString("hh:mm:ss")}")
        if (isUserDriving()) {
            val vbusData = vbusEvents.vbusChangedEvents.value!!.vbusData

            runBlocking {
                vbusLastHistoryDuty = eventFactory.createAutoOnDutyEvent(userSession, vbusData, time)
            }
        }
    }

    /**
     * Passes the same value to the personal conveyance check as a distance and to the yard moves
     * check as a speed. Only the active mode is handled.
     */
    protected fun handleDismissPcAndYmDialogs(kmValue: Double) {
        if (isPersonalConveyance()) {
            dismissPersonalConveyanceWarningDialog(kmValue)
        } else if (isYardMoves()) {
            dismissYardMovesWarningDialog(kmValue)
        }
    }

    private fun dismissPersonalConveyanceWarningDialog(distanceKm: Double) {
        // 8 km is about 4.97 miles, so the dialog stays open; 8.1 km is about 5.03 miles, so it
        // closes.
        val distanceMiles =
            AppUtils.convertValueToUnit(distanceKm, OdometerUnits.KILOMETERS, OdometerUnits.MILES)

        // close window once the user has moved 5 miles
        if (distanceMiles >= 5.0) {
            val intent = Intent("ACTION_FINISH_PERSONAL_CONVEYANCE_WARNING_DIALOG")
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
        }
    }

    private fun dismissYardMovesWarningDialog(speedKph: Double) {
        // Uses the user's country here, while checkYmThresholdExceeded uses the Canadian limit
        // from the operating zone.
        val speedAboveLimit =
            YardMovesWarningActivityDialog.isSpeedAboveLimit(speedKph, userPrefs.country)

        // close window if the user's speed is above the limit
        if (speedAboveLimit) {
            val intent = Intent("ACTION_FINISH_YARD_MOVES_WARNING_DIALOG")
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
        }
    }

    /**
     * Closes the exported activity by local broadcast once 5 miles are reached, using the same
     * conversion as the personal conveyance check.
     */
    protected fun dismissExportedActivity(distanceKm: Double) {
        val distanceMiles =
            AppUtils.convertValueToUnit(distanceKm, OdometerUnits.KILOMETERS, OdometerUnits.MILES)

        // 5 miles
        if (distanceMiles >= 5.0) {
            Log.i(this.getTAG(), "Closing Exported Activity${DateTime.now().toString("hh:mm:ss")}")
            val intent = Intent("ACTION_FINISH_EXPORTED_ACTIVITY")
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
        }
    }

    /**
     * NEW_TASK allows the start from the application context. The flag is set as soon as the start
     * is requested.
     */
    private fun showDriverNotLoggedInDialogActivity() {
        val intent = Intent(appContext, NotLoggedInDialogActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        appContext.startActivity(intent)
        isNotLoggedInWarningExecuted = true
    }

    /**
     * The broadcast action is taken from the dialog activity's own constant.
     */
    private fun dismissDriverNotLoggedInDialogActivity() {
        val intent = Intent(NotLoggedInDialogActivity.KILL_AUDIBLE_WARNING)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }
    // endregion

    // Adds a sync diagnostic event at most once per minute
    protected fun addSyncDiagnostic(
        vbusData: VbusData,
        eventTime:
        DateTime,
        userSession: IUserSession
    ) {
        CrashUtils.logToDebugFile(
            this.getTAG(), "userSession.getLastSyncDiagnostic()=${userSession.lastSyncDiagnostic} now: ${DateTime.now()} before: ${
                userSession.lastSyncDiagnostic.plus(Duration.standardMinutes(1)).compareTo(
                    DateTime.now()
                ) < 0
            }"
        )
        // only add diag if the last one was recorded more than a minute ago
        if (userSession.lastSyncDiagnostic.plus(Duration.standardMinutes(1)).compareTo(DateTime.now()) < 0) {
            CrashUtils.logToDebugFile(this.getTAG(), "adding sync diagnostic")
            // The number of minutes in the note is 60 when the user's country is Canada and 5
            // otherwise.
            val syncMinutes = if (userPrefs.country == Country.Canada) 60 else 5
            val note = appContext.getString(R.string.engine_sync_diagnostic_note, syncMinutes)

            applicationScope.launch {
                eventFactory.createDiagMalfunctionEvent(
                    userSession, vbusData, EventType.DiagSync,
                    note, eventTime
                )
            }
            // Set right away, before the launched event finishes, so the next minute is throttled.
            // Last at 10:00:00: a call at 10:00:30 is skipped, one at 10:01:05 adds.
            userSession.lastSyncDiagnostic = eventTime
        }
    }

    /**
     * Picks the newer of the server asset status and the newest cached reading for this vehicle as
     * the baseline for the power check. It returns null when neither exists.
     */
    protected fun captureDataFromLastConnection(vehicleData: AssetStatus?): PreviousConnectionData? {
        val cachedVbusData = vbusDataDbHelper.getNewestForVehicle(vehicleAssetId)

        return if (vehicleData != null && cachedVbusData != null) {
            // Only a strictly newer asset status wins, so equal times use the cached row. The
            // cached row's timestamp, engine hours and odometer are asserted non-null.
            if (vehicleData.eventTime > cachedVbusData.timestamp!!) {
                PreviousConnectionData(
                    vehicleData.eventTime,
                    vehicleData.totalEngineHours,
                    vehicleData.totalOdometerKm
                )
            } else {
                PreviousConnectionData(
                    cachedVbusData.timestamp!!,
                    cachedVbusData.engineTotalHours!!.hours,
                    cachedVbusData.odometerKm!!
                )
            }
        } else if (vehicleData != null) {
            PreviousConnectionData(
                vehicleData.eventTime,
                vehicleData.totalEngineHours,
                vehicleData.totalOdometerKm
            )
        } else {
            cachedVbusData?.let {
                PreviousConnectionData(
                    it.timestamp!!,
                    it.engineTotalHours!!.hours,
                    it.odometerKm!!
                )
            }
        }
    }

    /**
     * Compares the new reading with the previous connection. Engine hours that grew more than the
     * wall-clock time offline are not plausible, and the check is skipped.
     */
    protected fun initiatePowerComplianceCheck(
        previousConnectionData: PreviousConnectionData?,
        vbusData: VbusData
    ) {
        if (previousConnectionData != null) {
            val engineHoursDiscrepancy =
                vbusData.engineTotalHours!!.hours.minus(previousConnectionData.engineHours)
            val odometerKmDiscrepancy =
                vbusData.odometerKm?.minus(previousConnectionData.odometerKm) ?: 0.0

            // A reading without a timestamp counts as 0 millis, which makes the offline time
            // negative, so any engine-hour growth returns early.
            val offlineTimeDuration = Duration(
                (vbusData.timestamp?.millis ?: 0L) -
                    previousConnectionData.timestamp.millis
            )

            // Offline 20 min with engine hours up 30 min returns here. Offline 2 h with engine
            // hours up 40 min goes on to the fault check.
            if (engineHoursDiscrepancy > offlineTimeDuration) {
                return
            }

            checkForPowerComplianceFault(engineHoursDiscrepancy, odometerKmDiscrepancy, vbusData)
        }
    }

    /**
     * Same check driven by a malfunction's start and clear events. It runs only when both events
     * carry distance and engine hours.
     */
    protected fun initiatePowerComplianceCheck(
        startEvent: DiagnosticMalfunctionEvent,
        clearEvent: DiagnosticMalfunctionEvent,
        vbusData: VbusData
    ) {
        if (startEvent.totalVehicleDistance != null &&
            startEvent.totalEngineHours != null &&
            clearEvent.totalVehicleDistance != null &&
            clearEvent.totalEngineHours != null
        ) {
            val engineHoursDiscrepancy =
                (clearEvent.totalEngineHours!! - startEvent.totalEngineHours!!).hours
            val odometerKmDiscrepancy =
                clearEvent.totalVehicleDistance!! - startEvent.totalVehicleDistance!!

            checkForPowerComplianceFault(engineHoursDiscrepancy, odometerKmDiscrepancy, vbusData)
        }
    }

    /**
     * Records a power diagnostic for ELD vehicles when engine hours grew by more than the
     * threshold. Its end time is now plus an estimated driving time.
     */
    private fun checkForPowerComplianceFault(
        engineHoursDiscrepancy: Duration,
        odometerKmDiscrepancy: Double,
        vbusData: VbusData
    ) {
        if (vbusVehicle.regulationMode != RegulationMode.ELD) {
            return
        }

        // Passing the threshold means at least 10 whole minutes, so the division below never
        // divides by zero.
        if (engineHoursDiscrepancy > engHoursDiscrepancyThreshold) {
            Log.e(
                this.getTAG(), "Adding Power Diagnostic, engineHoursDiscrepancy in " +
                        "minutes: ${engineHoursDiscrepancy.standardMinutes}" +
                        ", odometerKmDiscrepancy: $odometerKmDiscrepancy"
            )
            CrashUtils.logToDebugFile(
                this.getTAG(), "Adding Power Diagnostic, engineHoursDiscrepancy in " +
                        "minutes: ${engineHoursDiscrepancy.standardMinutes}" +
                        ", odometerKmDiscrepancy: $odometerKmDiscrepancy"
            )
            val now = DateTime.now()
            val driveHoursToEngineHours =
                engineHoursDiscrepancy.standardMinutes.toDouble() / 60.0
            val odometerSpeed = odometerKmDiscrepancy / driveHoursToEngineHours
            val topSpeed = 48.0 // kph
            // 30 min and 30 km give 60 km/h, which is above 48, so the estimate is the full 30
            // min. 30 min and 12 km give 24 km/h, so 12 / 48 = 0.25 h, which is 15 min.
            val estimatedDriveHours = if (odometerSpeed > topSpeed) {
                engineHoursDiscrepancy
            } else {
                (odometerKmDiscrepancy / topSpeed).hours
            }

            applicationScope.launch {
                val endTime = now.plus(estimatedDriveHours)
                eventFactory.createDiagMalfunctionEvent(
                    userSession, vbusData, EventType.DiagPower, "", now, endTime
                )
            }
        }
    }

    /**
     * Launches a clear event for each active malfunction of this type on this vehicle. An
     * incremental malfunction sync runs only when there was at least one.
     */
    protected fun clearAllDiagMalfs(eventType: EventType.MalDiag, vbusData: VbusData) {
        val activeMals = eldMalfunctionDbHelper.getActiveMalfunctions(
            vehicleAssetId,
            eventType
        )
        activeMals.forEach {
            applicationScope.launch {
                eventFactory.createClearMalfunctionEvent(userSession, vbusData, it)
            }
        }
        if (activeMals.isNotEmpty()) {
            syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    /**
     * Stores only unsaved readings, those with id 0, so repeated calls do not insert the same
     * object twice. The row is tagged with history, vehicle and user. It is marked DIRTY for
     * upload only when vbus data sync is enabled.
     */
    protected fun saveVbusData(data: VbusData?, historyId: Long?) {
        data?.let {
            if (it.id == 0L) {
                if (historyId != null) it.driverHistoryId = historyId
                it.vehicleAssetId = vehicleAssetId
                it.userServerId = userPrefs.userServerId
                if (userPrefs.vbusDataSyncEnabled) {
                    it.restState = RestState.DIRTY
                }
                vbusDataDbHelper.insert(it)
                syncHelper.syncVbusData(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
    }

    /**
     * Acts as a watchdog: each call pushes the deadline back by 60 s. If no call comes in time,
     * subscribers get empty data in place of stale values.
     */
    protected fun startInvalidateCachedVbusDataTimer() {
        stopInvalidateCachedVbusDataTimer()
        invalidateVbusDataSubscription = Observable.timer(60, TimeUnit.SECONDS)
            .doOnNext { invalidateVbusData() }
            .subscribe()
    }

    private fun stopInvalidateCachedVbusDataTimer() {
        invalidateVbusDataSubscription?.dispose()
        invalidateVbusDataSubscription = null
    }

    private fun invalidateVbusData() {
        // A default VbusData replaces the stream's current value.
        vbusEvents.publishVbusChangedEvent(VbusData())
    }

    abstract fun startVbusDataSubscription()

    /**
     * Undoes everything the constructor and timers set up. Listeners and receivers are removed
     * before the timers stop. Empty data is then published, the active connection status is ended
     * and the manager is disposed last.
     */
    open fun dispose() {
        CrashUtils.logToDebugFile(
            this.getTAG(),
            "starting dispose VbusProcessing objectId=$this"
        )

        coroutineScope.cancel()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefsChangedListener)
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(localBroadcastReceiver)
        try {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered, so a second dispose does not fail here.
            appContext.unregisterReceiver(broadcastReceiver)
        } catch (e: IllegalArgumentException) {
            // already unregistered
        }
        stopFiveMinuteNoVbusConnectionSub()
        stopSwitchToOnDutyInFiveMinutesSubscription()
        stopBeginOfDayIntermediateSubscription()
        stopUnidentifiedDriverWarn()
        stopInvalidateCachedVbusDataTimer()
        invalidateVbusData()
        connStatusDbHelper.endActiveConnectionStatus()
        vbusManager.dispose()
    }

    /**
     * Baseline from the last known connection: when it was taken, total engine hours and total
     * odometer in km.
     */
    protected data class PreviousConnectionData(
        val timestamp: DateTime,
        val engineHours: Duration,
        val odometerKm: Double
    )

    companion object {
        /**
         * Engine-hour growth above this many minutes triggers a power diagnostic.
         */
        private val engHoursDiscrepancyThreshold = 10.minutes
    }
}
