/*
 * Holds the process-wide login and vehicle state: the logged-in user sessions, the foreground
 * session shown to the user, the background session that owns the vehicle services, a fallback
 * unidentified-driver session, and the selected vehicle. initializeApplicationState rebuilds the
 * sessions from the logged-in-user table and AccountManager, then derives the selected vehicle and
 * power state from the background session. Login, logout, removal and switching methods mostly
 * change the session fields and cache while holding accountAccessLock, persist the flags through
 * LoggedInUserDbHelper, start or stop services through AppUtils, and queue duty or remark events
 * on applicationScope. Vehicle changes go through applySelectedVehicle, which updates preferences,
 * the daily record and the vbus service, and the telematics activity stream can also trigger them.
 */
package com.solnonia.vtlib.app

import android.accounts.Account
import android.accounts.AccountManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import com.solnonia.geospatial.ReverseGeocodeLocation
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversPresenter
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.UserSessionFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UltraVehicleProperties
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.services.service_position.GpsFix
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.AssetStatusUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.KeyStoreUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.ULTRA_VBUS_DEVICES
import com.solnonia.vtlib.util.extensions.toVbusDevice
import com.solnonia.vtlib.work.VtWorkerFactory
import java.io.FileNotFoundException
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class ApplicationState(
    context: Context,
    private val accountPropertyApiRequest: AccountPropertyApiRequest,
    private val accountGeneral: AccountGeneral,
    private val acctPropUtils: AccountPropertyUtil,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val appUtils: AppUtils,
    private val assetStatusUtil: AssetStatusUtil,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val crashlytics: FirebaseCrashlytics,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val loggedInUserDbHelper: LoggedInUserDbHelper,
    private val sharedPrefs: SharedPreferences,
    private val syncHelper: SyncHelper,
    private val userDbHelper: UserDbHelper,
    private val userSessionFactory: UserSessionFactory,
    private val vehicleEvents: VehicleEvents,
    private val vbusEvents: VbusEvents,
    private val vtDevicePrefs: VtDevicePreferences,
) {

    companion object {
        /**
         * Shared monitor for every session field and the session cache. JVM monitors are
         * reentrant, so locked methods here can call other locked methods, such as
         * switchForegroundVtAccount inside addUserSessionAndSetAsForegroundSession, without
         * deadlocking.
         */
        val accountAccessLock = Any()
    }

    /**
     * The application context is kept instead of the passed context, so this long-lived object
     * holds no Activity and can start activities with FLAG_ACTIVITY_NEW_TASK.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Every logged-in session, not counting the unidentified driver unless its account is also
     * loaded from the table. It is a HashSet, so the session that firstOrNull returns in the
     * fallback paths follows hash order, not login order.
     */
    private val loggedInSessionsCache = HashSet<IUserSession>()

    /**
     * Volatile so that a new position written on one thread is seen by readers on other threads
     * without taking accountAccessLock.
     */
    @Volatile
    var eldPos = EldPos(
        GpsFix.create(
            0.0,
            0.0,
            0,
            GpsSource.EITHER_DEVICE,
            DateTime(0L)
        ), 50.0, true, Double.NaN, null, dispatcherProvider
    )

    @Volatile
    var lastReverseGeocodeLocation: ReverseGeocodeLocation? = null

    private var _foregroundSession: IUserSession? = null

    private var _backgroundSession: IUserSession? = null

    private var _unidentifiedDriverSession: IUserSession? = null
    /**
     * Set only by setupVehiclePowerState at startup, from the last power event of the selected
     * vehicle. It stays false when there is no vehicle or no power event.
     */
    var isVehiclePowerOn: Boolean = false

    /**
     * The vehicle interface instance whose activity stream monitorTelematicsServiceVehicleChanges
     * subscribes to.
     */
    private val vehicleInterface = VehicleInterfaceFactory.getInstance()

    /**
     * Moves the "active driver" start time along with the background role: the previous holder's
     * start time is cleared and the new one gets the current time. Passing null only clears the
     * previous holder's time. The crash report key is set to -1 when there is no session.
     */
    private fun setBackgroundSession(userSession: IUserSession?) {
        val userPrefs = userSession?.getUserPrefs()

        crashlytics.setCustomKey("background_session", userPrefs?.getUserServerId() ?: -1L)

        _backgroundSession?.let { session ->
            session.setActiveDriverStartTime(null)
        }

        userSession?.setActiveDriverStartTime(DateTime.now())
        _backgroundSession = userSession
    }

    /**
     * Keeps the crash report user id and key in step with the foreground session. With null, the
     * user id is set to an empty string and the key to -1.
     */
    private fun setForegroundSession(userSession: IUserSession?) {
        if (userSession != null) {
            crashlytics.setCustomKey("foreground_session", userSession.getUserPrefs().getUserServerId())
            crashlytics.setUserId(userSession.getUserPrefs().getUserServerId().toString())
        } else {
            crashlytics.setCustomKey("foreground_session", -1L)
            crashlytics.setUserId("")
        }

        _foregroundSession = userSession
    }

    /**
     * Written only inside this class, by applySelectedVehicle, setupSelectedVehicle and the
     * early-return refresh. Volatile lets callers read it without the lock.
     */
    @Volatile
    var selectedVehicle: IAsset? = null
        private set

    @Volatile
    private var assetStatus: AssetStatus? = null

    /**
     * Null both when no vehicle is selected and when the selection was cleared with -1.
     */
    val selectedVehicleId: Long? get() {
        return selectedVehicle?.id
    }

    /**
     * Returns a read-only view of the live cache, not a copy. The lock only covers creating the
     * view, so a caller iterating it later sees, and can race with, logins and logouts.
     */
    val allUserSessions: Set<IUserSession> get() {
        synchronized(accountAccessLock) {
            return Collections.unmodifiableSet(loggedInSessionsCache)
        }
    }

    /**
     * Looks through the foreground session's co-drivers, as set by updateCoDrivers, and returns
     * the first one whose current duty status event is driving. Returns null when there is no
     * foreground session or nobody is driving.
     */
    fun getOtherLoggedInUserDriving(): IUserSession? {
        synchronized(accountAccessLock) {
            return _foregroundSession?.getCoDrivers()
                ?.firstOrNull { userSession -> isUserDriving(userSession) }
        }
    }

    /**
     * The accounts must be loaded first, because the vehicle setup reads _backgroundSession, the
     * power state reads selectedVehicle, and the asset status request needs both.
     */
    fun initializeApplicationState() {
        // This must run first. It fills the cache and fixes _foregroundSession and
        // _backgroundSession, which the vehicle setup, the asset status request and the service
        // start below all read.
        initializeVtAccounts()

        // Schedules the periodic cleanup workers on every start. Whether repeat scheduling
        // replaces earlier work is up to VtWorkerFactory.
        VtWorkerFactory.scheduleRemoveOldAccountsTask(appContext)
        VtWorkerFactory.scheduleDeleteOldFilesTask(appContext)
        VtWorkerFactory.scheduleVbusDataTableCleaner(appContext)

        setupSelectedVehicle()
        setupVehiclePowerState()

        hideDebuggingPreferences()

        // Does nothing unless both a foreground session and a selected vehicle exist at this
        // point.
        requestAssetStatusUpdate()

        // Services run only for the background session. When no accounts are logged in, this is
        // the unidentified driver session if one was set up.
        _backgroundSession?.let { session ->
            appUtils.startServices(session)
        }

        // Checks the key store only after the foreground session is known, because the key lookup
        // uses that session's Android account.
        validateKeyStore()

        monitorTelematicsServiceVehicleChanges()
    }

    /**
     * Builds one session for each row in the logged-in-user table that still has an AccountManager
     * entry, restores the foreground and background roles from the stored flags, and then fills
     * any missing role. It uses an arbitrary cached session when the cache is not empty, and the
     * unidentified driver session otherwise.
     */
    private fun initializeVtAccounts() {
        // The unidentified session is created first so it is ready as the fallback when no
        // logged-in account claims the foreground or background role.
        setupUnidentifiedDriverSession()

        val allVtAccounts = loggedInUserDbHelper.getAll()

        for (account in allVtAccounts) {
            val accountObj = accountGeneral.getAccountByName(account.getAccountName())

            if (accountObj == null) {
                // If our AccountManager entry for this account doesn't exist, drop it from the
                // system and don't use it
                loggedInUserDbHelper.delete(account.getAccountName())
            } else {
                // A new session object is created on every initialization. The cache holds these
                // objects, and later lookups compare sessions by equals.
                val userSession = userSessionFactory.create(account)

                loggedInSessionsCache.add(userSession)

                if (account.isForegroundAccount()) {
                    setForegroundSession(userSession)
                }

                if (account.isBackgroundAccount()) {
                    setBackgroundSession(userSession)
                }
            }
        }

        // Co-driver links are set once the whole set is loaded, so every session sees every other
        // logged-in session.
        updateCoDrivers()

        val firstVtAccount = loggedInSessionsCache.firstOrNull()

        if (_foregroundSession == null) {
            if (firstVtAccount != null) {
                // This should not occur..  Let's report it if it does for investigation/triage
                Log.e(
                    TAG,
                    "foregroundSession not set even loggedInSessionsCache is not empty."
                )
                crashlytics.recordException(
                    VtReportErrorException(
                        "foregroundSession not set even loggedInSessionsCache is not empty.",
                        null
                    )
                )
                // Goes through the normal switch so the stored foreground flag is persisted and
                // the session's own flag is set. The unidentified fallback below only sets fields
                // and flags in memory.
                switchForegroundVtAccount(firstVtAccount)
            } else if (_unidentifiedDriverSession != null) {
                setForegroundSession(_unidentifiedDriverSession)
                _unidentifiedDriverSession?.setForeground(true)
            }
        }

        if (_backgroundSession == null) {
            if (firstVtAccount != null) {
                // Something went wrong here too..  Let's alert
                Log.e(
                    TAG,
                    "backgroundSession not set even loggedInSessionsCache is not empty."
                )
                crashlytics.recordException(
                    VtReportErrorException(
                        "backgroundSession not set even loggedInSessionsCache is not empty.",
                        null
                    )
                )
                // switchBackgroundVtAccount also starts services and publishes switch details. The
                // later startServices call in initializeApplicationState then runs for the same
                // session again.
                switchBackgroundVtAccount(firstVtAccount)
            } else if (_unidentifiedDriverSession != null) {
                setBackgroundSession(_unidentifiedDriverSession)
                _unidentifiedDriverSession?.getVtAccount()?.setBackgroundAccount(true)
            }
        }
    }

    /**
     * Idempotent. The unidentified session is created at most once and only when AccountManager
     * has an unidentified account. newAccountReset clears it so it can be created again.
     */
    fun setupUnidentifiedDriverSession() {
        synchronized(accountAccessLock) {
            val unidentifiedAccount = accountGeneral.getUnidentifiedAccount()

            if (unidentifiedAccount != null && _unidentifiedDriverSession == null) {
                _unidentifiedDriverSession = userSessionFactory.create(unidentifiedAccount)
            }
        }
    }

    /**
     * The explicit JvmName is needed because the default getter for this property would compile to
     * getBackgroundSession(), which would clash with the function of that name below. The same
     * holds for the next two properties.
     */
    val backgroundSession: IUserSession @JvmName("backgroundSessionProperty") get() = getBackgroundSession()

    val foregroundSession: IUserSession @JvmName("foregroundSessionProperty") get() = getForegroundSession()

    val unidentifiedDriverSession: IUserSession? @JvmName("unidentifiedDriverSessionProperty") get() = getUnidentifiedDriverSession()

    /**
     * Precondition: a background session must be set. Otherwise the !! throws a
     * NullPointerException. Use getOptionalBackgroundSession when it may be absent.
     */
    fun getBackgroundSession(): IUserSession {
        synchronized(accountAccessLock) {
            return _backgroundSession!!
        }
    }

    /**
     * When no foreground session is set, this picks the first cached session flagged as
     * foreground. first throws NoSuchElementException when none is flagged, so the caller must
     * know a foreground session exists.
     */
    fun getForegroundSession(): IUserSession {
        synchronized(accountAccessLock) {
            if (_foregroundSession == null) {
                val foregroundSession = allUserSessions.first { it.isForeground() }
                setForegroundSession(foregroundSession)
            }

            return _foregroundSession!!
        }
    }

    fun getOptionalForegroundSession() = synchronized(accountAccessLock) {
        _foregroundSession
    }

    fun getOptionalBackgroundSession() = synchronized(accountAccessLock) {
        _backgroundSession
    }

    fun getUnidentifiedDriverSession(): IUserSession? {
        synchronized(accountAccessLock) {
            return _unidentifiedDriverSession
        }
    }

    /**
     * @param accountName The account name to look up.
     * @return The unidentified driver session if the name is its account name, otherwise the
     * logged-in session whose account name matches (ignoring case), or null.
     */
    fun getUserSessionByAccountName(accountName: String): IUserSession? {
        synchronized(accountAccessLock) {
            // The unidentified account name is compared case-sensitively, but cached names ignore
            // case. For example, "Driver1" finds a cached "driver1", but a differently cased
            // unidentified account name falls through to the cache search.
            return if (_unidentifiedDriverSession?.getVtAccount()?.getAccountName() != accountName) {
                loggedInSessionsCache.firstOrNull { it.getVtAccount().getAccountName().equals(accountName, true) }
            } else {
                _unidentifiedDriverSession
            }
        }
    }

    /**
     * Logs a new account into the foreground, or only brings an existing session to the
     * foreground. The new-account path also decides the vehicle and background role from the
     * number of logged-in sessions, copies co-driver equipment and shipping documents, and queues
     * the ELD authentication and login events.
     */
    fun addUserSessionAndSetAsForegroundSession(accountName: String) {
        synchronized(accountAccessLock) {
            val existingSession = getUserSessionByAccountName(accountName)

            // An account already in the cache is not created again. At most it is switched to the
            // foreground further below.
            if (existingSession == null) {
                val newUserSession = userSessionFactory.create(VtAccount(accountName, true))
                // These values are captured before the switch, because switchForegroundVtAccount
                // replaces _foregroundSession and the events below must use the pre-login vbus
                // readings.
                val originalForegroundSession = _foregroundSession
                val originalSelectedVehicle = selectedVehicle
                val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
                val connectionStatus = vbusEvents.vbusConnectionChangedEvents.value.connectionStatus
                // The device counts as on when it is connected or has only been found. The login
                // and identifier events below are created only in that case.
                val vbusOn = connectionStatus.isConnected || connectionStatus == ConnectionStatus.DEVICE_FOUND

                // The switch runs before the session is added to the cache. It persists the
                // foreground flag and clears the flag on the previous foreground session.
                switchForegroundVtAccount(newUserSession)

                loggedInSessionsCache.add(newUserSession)

                // The operating zone, equipment and today's shipping documents are inherited only
                // from a real previous driver, never from the unidentified driver.
                if (originalForegroundSession != null && !originalForegroundSession.isUnidentifiedDriver()) {
                    newUserSession.getUserPrefs()
                        .setOperatingZone(originalForegroundSession.getUserPrefs().getOperatingZone())

                    CrashUtils.logToDebugFile(
                        TAG,
                        "Switching vehicle ApplicationState.addUserSessionAndSetAsForegroundSession"
                    )

                    // If an equipment is pre-set by previous co-driver for new driver, set it in new driver session
                    equipmentUtil.setCoDriverVehicleTrailer(originalForegroundSession, newUserSession)

                    val originalForegroundDriverDaily =
                        originalForegroundSession.getDriverDailyCache().getDaily(LocalDate.now())

                    driverDailyUtil.setCoDriverShippingDocs(newUserSession, originalForegroundDriverDaily)
                }

                val numLoggedInSessions = loggedInSessionsCache.size
                val forceSwitchVehicleOnLogin = acctPropUtils.getForceSwitchVehicleOnLogin()
                // True only when a vehicle was selected before this login and the device
                // preferences record that vbus was started before.
                val isDeviceVbusPreviouslyActive = originalSelectedVehicle != null && vtDevicePrefs.isVbusPreviouslyStarted()

                // First real login without forced switching: this driver takes the background
                // role. The previous vehicle is kept when vbus was active and the currently
                // selected vehicle's device is not in ULTRA_VBUS_DEVICES. Otherwise the
                // vbus-started flag is cleared and the driver's own preferred vehicle is applied.
                if (numLoggedInSessions == 1 && !forceSwitchVehicleOnLogin) {
                    if (isDeviceVbusPreviouslyActive && selectedVehicle?.eldDevice !in ULTRA_VBUS_DEVICES) {
                        applySelectedVehicle(newUserSession, originalSelectedVehicle!!.id)
                    } else {
                        vtDevicePrefs.setVbusPreviouslyStarted(false)
                        applySelectedVehicle(newUserSession, null)
                    }

                    switchBackgroundVtAccount(newUserSession)
                } else if (numLoggedInSessions == 1 && forceSwitchVehicleOnLogin) {
                    // First login with forced switching: the background role is left unchanged,
                    // and -1 clears the vehicle selection for the current background session.
                    applySelectedVehicle(-1L)
                } else if (numLoggedInSessions == 1) {
                    if (isDeviceVbusPreviouslyActive) {
                        addOffDutyEventToUnidentifiedDriver()
                    }
                } else {
                    // With two or more sessions, the new driver becomes a co-driver only. The
                    // existing background session re-applies its own preferred vehicle.
                    applySelectedVehicle()
                }

                // Re-linked only after the cache contains the new session, so both old and new
                // sessions see each other.
                updateCoDrivers()

                // Uses the vbus data captured before the switch, so the remark reflects the
                // readings from the moment of login rather than any later update.
                applicationScope.launch {
                    eventFactory.createEldAuthenticationRemarkEvent(
                        newUserSession,
                        vbusData,
                        EldAuthenticationRemarkEvent.ActionType.DRIVER_AUTHENTICATE,
                        driverDailyUtil
                    )
                }

                if (!newUserSession.isUnidentifiedDriver() && vbusOn) {
                    applicationScope.launch {
                        eventFactory.createDriverEldLoginEvent(newUserSession, vbusData, DateTime.now(), false)
                        eventFactory.createEldIdentifierRemarkEvent(newUserSession, vbusData, DateTime.now(), false)
                    }
                }

                // Publishes login details for new logins only. Switching to an existing session
                // publishes nothing here.
                integrationPointsPublisher.publishLoginDetails(newUserSession)
            } else if (existingSession.isForeground().not()) {
                switchForegroundVtAccount(existingSession)
            }
        }
    }

    /**
     * Closes the unidentified driver's time on the current vehicle with an off-duty event, unless
     * its last duty event for that vehicle (or for asset id -1 when none is selected) is already
     * off duty. The !! requires an unidentified session to exist.
     */
    private fun addOffDutyEventToUnidentifiedDriver() {
        val unidentifiedDriver = getUnidentifiedDriverSession()!!
        val lastUnidentifiedDutyEvent = driverHistoryDbHelper.getLastHistoryDutyByAssetId(
            unidentifiedDriver.getUserPrefs().getUserServerId(),
            selectedVehicleId ?: -1
        )

        if (lastUnidentifiedDutyEvent?.eventType != EventType.offDuty) {
            val vbusDataForOffDutyEvent = vbusEvents.vbusChangedEvents.value.vbusData

            applicationScope.launch {
                eventFactory.createDriverOffDutyEvent(unidentifiedDriver, vbusDataForOffDutyEvent, eventTime = DateTime.now())
            }
        }
    }

    /**
     * Switch the background VT account from old to new
     *
     * @param newBackgroundSession The user session to set as background.
     */
    fun switchBackgroundVtAccount(newBackgroundSession: IUserSession) {
        synchronized(accountAccessLock) {
            // Switching to the session that is already in the background does nothing: no services
            // restart and nothing is published.
            if (newBackgroundSession != _backgroundSession) {
                val originalBackgroundSession = _backgroundSession
                if (originalBackgroundSession == null) {
                    // When there was no earlier background session, a coroutine waits at most 2000
                    // ms for the connection stream to report DISCONNECTED. It runs on
                    // applicationScope, so the switch below does not wait for it.
                    val connectionStatus = vbusEvents.vbusConnectionChangedEvents.value.connectionStatus

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || connectionStatus == ConnectionStatus.DISCONNECTED) {
                        applicationScope.launch {
                            withTimeout(2000) {
                                vbusEvents.vbusConnectionChangedEvents.first {
                                    it.connectionStatus == ConnectionStatus.DISCONNECTED
                                }
                            }
                        }
                    }
                }

                // The outgoing session loses its background flag and its services before the new
                // one gets them. This keeps two sessions from running services at once.
                originalBackgroundSession?.let { userSession ->
                    userSession.getVtAccount().setBackgroundAccount(false)

                    appUtils.stopServices(userSession)

                    // If the previous background session is the unidentified driver and it is driving,
                    // record an automatic on-duty event for it
                    if (originalBackgroundSession.isUnidentifiedDriver()) {
                        // An unidentified driver that is still driving when it leaves the
                        // background gets an automatic on-duty event stamped with the latest vbus
                        // data.
                        if (originalBackgroundSession.getRHosAlg().currentDutyStatusEvent
                                .eventType == EventType.driving
                        ) {
                            applicationScope.launch {
                                val currentDSE = vbusEvents.vbusChangedEvents.value.vbusData
                                eventFactory.createAutoOnDutyEvent(originalBackgroundSession, currentDSE, DateTime.now())
                            }
                        }
                    }
                }

                // Steps in order: flag the session, persist the flag, update the field and the
                // active-driver times, then start services. The publish at the end therefore sees
                // the new session already running.
                newBackgroundSession.setBackgroundAccount(true)

                loggedInUserDbHelper.setBackgroundAccount(newBackgroundSession.getVtAccount())

                setBackgroundSession(newBackgroundSession)

                appUtils.startServices(newBackgroundSession)

                integrationPointsPublisher.publishSwitchDriverDetails(newBackgroundSession)
            }
        }
    }

    /**
     * Clears the old session's foreground flag, sets the new one, persists it and updates the
     * crash report user. Passing the current foreground session changes nothing.
     */
    fun switchForegroundVtAccount(newForegroundSession: IUserSession) {
        synchronized(accountAccessLock) {
            if (newForegroundSession != _foregroundSession) {
                _foregroundSession?.setForeground(false)
                newForegroundSession.setForeground(true)

                loggedInUserDbHelper.setForeground(newForegroundSession.getVtAccount())

                setForegroundSession(newForegroundSession)
            }
        }
    }

    private fun isUserDriving(userSession: IUserSession): Boolean {
        return userSession.getRHosAlg().currentDutyStatusEvent.eventType == EventType.driving
    }

    /**
     * Every session receives the whole cache as its co-driver set, and the co-driver dailies are
     * then updated from that set. It must run after each change to the cache.
     */
    private fun updateCoDrivers() {
        for (userSession in loggedInSessionsCache) {
            userSession.setCoDrivers(loggedInSessionsCache)
        }

        driverDailyUtil.updateCoDriverDailies(loggedInSessionsCache)
    }

    /**
     * Starts a logout: queues the off-duty and yard-move events if asked, creates co-driver switch
     * remarks, and shows a sync dialog for the account. The session itself is not removed here;
     * performLogout does that.
     */
    fun beginLogout(accountToLogout: Account, fragmentManager: FragmentManager, listener: SyncDialog.SyncDialogListener? = null, createDutyEvents: Boolean = false) {
        val userId = _foregroundSession?.getUserServerId() ?: -1L
        // With no foreground session, user id -1 is used for the feature lookup, and the result
        // decides whether the dialog is told an unidentified user is available.
        val isInactive = !isEldEnabled(userDbHelper.getEnabledFeaturesByUserServerId(userId), vtDevicePrefs)

        val currentDSE = vbusEvents.vbusChangedEvents.value.vbusData
        // Precondition: some cached session must be flagged as background. first throws
        // NoSuchElementException otherwise.
        val originalBackgroundSession = allUserSessions.first { it.isBackgroundAccount() }

        vtDevicePrefs.setAppTypeIntegration(AppType.NONE)

        val isUnidentifiedUserAvlb = isInactive || accountGeneral.getUnidentifiedAccount() != null

        if (createDutyEvents) {
            applicationScope.launch {
                // The session is looked up when the coroutine runs. If the account has already
                // left the cache by then, no events are created.
                val logoutSession = getUserSessionByAccountName(accountToLogout.name) ?: return@launch

                // A driver in yard moves first gets a clear-yard-moves event, then off duty. Both
                // use the vbus data captured when the logout began.
                if (logoutSession.getRHosAlg().currentDutyStatusEvent.isYardMoves) {
                    eventFactory.createDriverClearYardMovesEvent(logoutSession, currentDSE, DateTime.now())
                }

                eventFactory.createDriverOffDutyEvent(logoutSession, currentDSE, eventTime = DateTime.now())
            }
        }

        // When the background driver logs out while co-drivers remain, create the co-driver switch remarks
        if (accountToLogout.name == originalBackgroundSession.getUsername() && loggedInSessionsCache.size > 1) {
            ManageCoDriversPresenter(eventFactory, applicationScope, currentDSE)
                .createRemarksForCodriverSwitch(null, originalBackgroundSession)
        }

        val syncDialog = SyncDialog.newInstance(
            accountToLogout, SyncRequestType.INCREMENTAL_SYNC,
            null, true, false, isUnidentifiedUserAvlb
        )

        if (listener != null) {
            syncDialog.setSyncDialogListener(listener)
        }

        // Sync the account being logged out before logging out.
        syncDialog.show(fragmentManager, "syncDialogLogout")
    }

    /**
     * Finishes a logout under the lock. It removes the session and clears its roles, persists the
     * logout, re-links co-drivers, fills empty foreground and background roles from an arbitrary
     * remaining session or the unidentified driver, and requests an incremental sync for the
     * departed account.
     */
    fun performLogout(accountToLogout: Account) {
        synchronized(accountAccessLock) {
            // This must come before the role checks below, because it is what nulls
            // _foregroundSession or _backgroundSession when the departing session held them.
            diffLoggedInAccounts(accountToLogout)

            loggedInUserDbHelper.logoutAccounts(arrayListOf(accountToLogout))

            updateCoDrivers()

            val firstVtAccount = loggedInSessionsCache.firstOrNull()

            // This may occur if last VT account was logged out.
            if (_foregroundSession == null) {
                if (firstVtAccount != null) {
                    val currentDSE = vbusEvents.vbusChangedEvents.value.vbusData
                    // The remaining driver takes over the foreground. Co-driver switch remarks are
                    // written for it before the switch is made.
                    ManageCoDriversPresenter(eventFactory, applicationScope, currentDSE)
                        .createRemarksForCodriverSwitch(firstVtAccount, null)
                    switchForegroundVtAccount(firstVtAccount)
                    integrationPointsPublisher.publishSwitchDriverDetails(firstVtAccount)
                } else {
                    val notificationManager =
                        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // With no logged-in driver left, all of the app's notifications are cancelled
                    // before the unidentified driver takes the foreground.
                    notificationManager.cancelAll()

                    hideDebuggingPreferences()

                    if (_unidentifiedDriverSession != null) {
                        setForegroundSession(_unidentifiedDriverSession)
                        _unidentifiedDriverSession?.setForeground(true)
                    }
                }
            }

            // This may occur if last VT account was logged out.
            if (_backgroundSession == null) {
                if (firstVtAccount != null) {
                    switchBackgroundVtAccount(firstVtAccount)
                } else if (_unidentifiedDriverSession != null) {
                    setBackgroundSession(_unidentifiedDriverSession)
                    _unidentifiedDriverSession?.setBackgroundAccount(true)
                    appUtils.startServices(_unidentifiedDriverSession!!)
                }

                // Clear failed vehicle connection dialog preferences.
                appContext.getSharedPreferences("PREF_VBUS_CONNECTION_FAILED_DIALOG", Context.MODE_PRIVATE).edit().clear().apply()
            }

            syncHelper.createSyncRequest(accountToLogout, ServerObjectType.ALL, SyncRequestType.INCREMENTAL_SYNC)
        }
    }

    /**
     * Records the logout time in the account's AccountManager data as epoch milliseconds. It then
     * removes every cached session whose username matches the account (ignoring case), queues its
     * logout events, drops any foreground or background role it held, and disposes it.
     */
    private fun diffLoggedInAccounts(account: Account) {
        AccountManager.get(appContext).setUserData(
            account,
            "LAST_LOGOUT_TIME",
            DateTime.now().millis.toString()
        )

        val sessionIter = loggedInSessionsCache.iterator()

        while (sessionIter.hasNext()) {
            val vtSession = sessionIter.next()
            val vtSessionPrefs = vtSession.getUserPrefs()

            if (account.name.equals(vtSession.getUsername(), true)) {
                // Removal goes through the iterator so the HashSet can be changed during the loop
                // without a ConcurrentModificationException.
                sessionIter.remove()

                vtDevicePrefs.setVehicleNoneSelected(vtSessionPrefs.getUserServerId(), false)

                val userFromDb = userDbHelper.getByServerId(vtSessionPrefs.getUserServerId())

                val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
                // Logout and unauthenticate events are written only for drivers whose logs are
                // shown and whose user row exists and is neither inactive nor deleted. The ELD
                // logout event also requires that vbus was started before and that the session is
                // not the unidentified driver.
                if (vtSessionPrefs.getShowDriverLogs() && userFromDb?.isInactiveOrDeleted == false) {
                    if (vtDevicePrefs.isVbusPreviouslyStarted() && !vtSession.isUnidentifiedDriver()) {
                        applicationScope.launch {
                            eventFactory.createDriverEldLogoutEvent(vtSession, vbusData, DateTime.now(), false)
                        }
                    }

                    applicationScope.launch {
                        eventFactory.createEldAuthenticationRemarkEvent(
                            vtSession,
                            vbusData,
                            EldAuthenticationRemarkEvent.ActionType.DRIVER_UNAUTHENTICATE,
                            driverDailyUtil
                        )
                    }
                }

                if (vtSession == _foregroundSession) {
                    setForegroundSession(null)
                }

                if (vtSession == _backgroundSession && _backgroundSession != null) {
                    _backgroundSession?.let { appUtils.stopServices(it) }
                    setBackgroundSession(null)
                }

                integrationPointsPublisher.publishLogoutDetails(vtSession)

                // Disposed after every other step, since the earlier steps still read its
                // preferences and account.
                vtSession.dispose()
            }
        }
    }

    /**
     * Restarts the app at SplashActivity with launch type 2 and the logged-out account as extras.
     */
    fun forwardAccountsToLogout(accountToLogout: Account) {
        val bundle = Bundle().apply {
            this.putParcelable("account_logged_out", accountToLogout)
            putInt("launch_type", 2)
        }

        forwardToSplashActivity(bundle)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the application context.
     * CLEAR_TASK removes the existing task so only the new entry point remains.
     */
    private fun forwardToSplashActivity(intentExtras: Bundle) {
        appContext.startActivity(
            Intent(appContext, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtras(intentExtras)
        )
    }

    private fun forwardToStartMainActivity() {
        appContext.startActivity(
            Intent(appContext, StartMainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * Returns false without doing anything when no session matches the name. Otherwise it makes
     * that session the foreground and restarts SplashActivity with launch type 1, the account name
     * and whether to restart services.
     */
    fun forwardSwitchVtAccount(newActiveAccountName: String, startVBusService: Boolean): Boolean {
        synchronized(accountAccessLock) {
            val vtSessionForLaunch = getUserSessionByAccountName(newActiveAccountName)
                ?: return false

            switchForegroundVtAccount(vtSessionForLaunch)

            val intentExtras = Bundle().apply {
                putInt("launch_type", 1)
                putString("account_name", newActiveAccountName)
                putBoolean("restart_services", startVBusService)
            }

            forwardToSplashActivity(intentExtras)
        }

        return true
    }

    /**
     * Removes an account deleted from the device. The background role is handed over first (with
     * services restarted), then the foreground role, which either restarts through SplashActivity
     * with the next session or falls back to the unidentified driver and StartMainActivity.
     * Nothing happens when the name is unknown.
     */
    fun removeDeletedAccount(accountName: String) {
        synchronized(accountAccessLock) {
            val removedVtSession = getUserSessionByAccountName(accountName)

            if (removedVtSession != null) {
                loggedInUserDbHelper.delete(accountName)
                loggedInSessionsCache.remove(removedVtSession)

                val firstVtAccount = loggedInSessionsCache.firstOrNull()

                if (removedVtSession == _backgroundSession) {
                    _backgroundSession?.let { appUtils.stopServices(it) }
                    setBackgroundSession(null)
                    if (firstVtAccount != null) {
                        switchBackgroundVtAccount(firstVtAccount)
                    } else if (_unidentifiedDriverSession != null) {
                        setBackgroundSession(_unidentifiedDriverSession)
                        _unidentifiedDriverSession?.setBackgroundAccount(true)
                        appUtils.startServices(_unidentifiedDriverSession!!)
                    }
                }

                if (removedVtSession == _foregroundSession) {
                    setForegroundSession(null)
                    if (firstVtAccount != null) {
                        // forwardSwitchVtAccount takes the same lock again, which is fine because
                        // the monitor is reentrant. The service restart flag is false.
                        forwardSwitchVtAccount(firstVtAccount.getUsername(), false)
                    } else {
                        val notificationManager =
                            appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.cancelAll()

                        if (_unidentifiedDriverSession != null) {
                            setForegroundSession(_unidentifiedDriverSession)
                            _unidentifiedDriverSession?.setForeground(true)
                        }

                        forwardToStartMainActivity()
                    }
                }

                updateCoDrivers()

                removedVtSession.dispose()
            }
        }
    }

    /**
     * Only the user server id of the first update decides which session reloads its preferences:
     * the foreground one if it matches, otherwise a cached session with that id. Any entry that
     * sets the vehicle asset key to an id other than the selected one re-applies the vehicle.
     */
    fun updatePreferences(userPrefsChangeEvent: ModelChanges<IUserPreference>) {
        if (userPrefsChangeEvent.updateList.isEmpty()) return

        synchronized(accountAccessLock) {
            if (_foregroundSession != null) {
                // Update the cached user preferences
                val updateForServerId = userPrefsChangeEvent.updateList[0].getUserServerId()

                if (updateForServerId == _foregroundSession?.getUserPrefs()?.getUserServerId()) {
                    _foregroundSession?.getUserPrefs()?.reinitialize()
                } else {
                    loggedInSessionsCache.firstOrNull { it.getUserPrefs().getUserServerId() == updateForServerId }
                        ?.getUserPrefs()
                        ?.reinitialize()
                }

                // Re-apply the vehicle when the vehicle asset preference differs from the selected vehicle
                if (userPrefsChangeEvent.updateList.any {
                    it.getKey() == appContext.getString(R.string.key_prefs_vehicle_asset_id) &&
                        it.getLongVal() != selectedVehicle?.id
                }
                ) {
                    applySelectedVehicle()
                }
            }
        }
    }

    /**
     * Clears every session reference, the cache and the whole default SharedPreferences file. The
     * logged-in-user table and AccountManager are left as they are.
     */
    fun newAccountReset() {
        synchronized(accountAccessLock) {
            _backgroundSession?.let { appUtils.stopServices(it) }
            setBackgroundSession(null)
            _unidentifiedDriverSession = null
            setForegroundSession(null)
            loggedInSessionsCache.clear()
            sharedPrefs.edit().clear().apply()
        }
    }

    /**
     * Returns the cached status when it belongs to the requested asset, and fetches otherwise. For
     * example, a cache for asset 7 with a request for 9 calls assetStatusUtil and replaces the
     * cache. With no argument, the currently selected vehicle is used.
     */
    suspend fun getAssetStatus(assetId: Long? = selectedVehicleId) = apply {
        val status = assetStatus

        if (status?.vehicleAssetId != assetId) {
            assetStatus = assetStatusUtil.getAssetStatus(assetId)
        }
    }.assetStatus

    fun setAssetStatus(newAssetStatus : AssetStatus) {
        assetStatus = newAssetStatus
    }

    /**
     * Asks the server for the selected vehicle's status in the foreground session's account. It
     * does nothing unless both exist. The optional callback is handed to assetStatusUtil.
     */
    fun requestAssetStatusUpdate(onServerResponse: ((AssetStatus) -> Unit)? = null) {
        _foregroundSession?.let { userSession ->
            selectedVehicle?.let { vehicleAsset ->
                applicationScope.launch {
                    assetStatusUtil.applyAssetStatusChangesFromServer(
                        userSession.getAndroidAccount(),
                        vehicleAsset.id,
                        onServerResponse
                    )
                }
            }
        }
    }

    /**
     * Only the background session decides the startup vehicle. The unidentified driver reads the
     * device-level selection, while real drivers use their own vehicle preference. The result is
     * published even when the lookup returns null.
     */
    private fun setupSelectedVehicle() {
        _backgroundSession?.let { session ->
            val vehicleAssetId = if (session.isUnidentifiedDriver()) {
                vtDevicePrefs.getAssetIdFromSelectedVehicle()
            } else {
                session.getUserPrefs().getVehicleAssetId()
            }

            selectedVehicle = equipmentUtil.getEquipmentById(vehicleAssetId)

            vehicleEvents.publishVehicleUpdatedEvent(selectedVehicle)
        }
    }

    /**
     * No-op without a background session. A null id means "use the background driver's stored
     * vehicle preference".
     */
    fun applySelectedVehicle(selectedVehicleId: Long? = null) {
        if (_backgroundSession != null) {
            applySelectedVehicle(getBackgroundSession(), selectedVehicleId)
        }
    }

    /**
     * Uses getForegroundSession, so it throws when no foreground session can be found.
     */
    fun syncDailyVehicleVin(vehicleVin: String) {
        equipmentUtil.syncDailyVehicleVin(getForegroundSession(), vehicleVin)
    }

    /**
     * Changes the vehicle of a real driver only; calls for the unidentified driver do nothing. It
     * updates the driver's preference and the device preference, stops vbus for the background
     * driver, and, when an old or new vehicle exists and a foreground session is set, publishes
     * the change and records the switch.
     */
    private fun applySelectedVehicle(userSession: IUserSession, selectedVehicleId: Long?) {
        synchronized(accountAccessLock) {
            if (!userSession.isUnidentifiedDriver()) {
                val userVehiclePrefs = userSession.getUserPrefs()
                val newSelectedAssetId = selectedVehicleId ?: userVehiclePrefs.getVehicleAssetId()
                val currentSelectedVehicleId = this.selectedVehicleId

                // Returns early only when the requested id, the current selection and the stored
                // preference all agree. The selection is still re-read from storage, so edits to
                // the same asset are picked up.
                if (currentSelectedVehicleId != null &&
                    newSelectedAssetId == currentSelectedVehicleId &&
                    newSelectedAssetId == userVehiclePrefs.getVehicleAssetId()
                ) {
                    // vehicle already selected, return.
                    selectedVehicle = equipmentUtil.getEquipmentById(newSelectedAssetId)
                    return
                }

                // The previously preferred vehicle is read before the preference is overwritten,
                // so the switch remark can name where the driver came from.
                val oldSelectedAssetId = userVehiclePrefs.getVehicleAssetId()
                val vehicleToSwitch = equipmentUtil.getEquipmentById(oldSelectedAssetId)

                userVehiclePrefs.setVehicleAssetId(newSelectedAssetId)

                // 0 selects the "no vehicle" placeholder, -1 clears the selection
                selectedVehicle = when (newSelectedAssetId) {
                    0L -> {
                        EquipmentUtil.DUMMY_VEHICLE_NONE
                    }
                    -1L -> {
                        null
                    }
                    else -> {
                        equipmentUtil.getEquipmentById(newSelectedAssetId)
                    }
                }

                // Only the background session owns the vbus service. It is stopped before the
                // switch, and saveVehicleSelected starts it again for a real vehicle.
                if (userSession == _backgroundSession) {
                    appUtils.stopVbusService(false, userSession)
                }

                vtDevicePrefs.setAssetIdFromSelectedVehicle(newSelectedAssetId)

                // Nothing is published or recorded when both old and new are absent. For example,
                // going from a -1 preference to -1 leaves no trace.
                if (selectedVehicle != null || vehicleToSwitch != null) {
                    if (_foregroundSession != null) {
                        vehicleEvents.publishVehicleUpdatedEvent(selectedVehicle)
                        handleVehicleSwitching(vehicleToSwitch, newSelectedAssetId, userSession)
                        equipmentUtil.updateCoDriverVehiclesAndTrailers(userSession)
                    }
                }
            }
        }
    }

    /**
     * Writes the new id into the driver's preferences again and resets the stored pre-trip warning
     * alert date for the session. It then records a real vehicle or the "no vehicle" entry;
     * DUMMY_VEHICLE_NONE counts as no vehicle here.
     */
    private fun handleVehicleSwitching(vehicleToSwitch: IAsset?, newVehicleAssetId: Long, userSession: IUserSession) {
        val selectedVehicleObj = selectedVehicle

        userSession.getUserPrefs().setVehicleAssetId(newVehicleAssetId)
        vtDevicePrefs.setLastPreTripNotPerfWarningAlertDate(userSession, LocalDate(0L))

        if (selectedVehicleObj != null && selectedVehicleObj != EquipmentUtil.DUMMY_VEHICLE_NONE) {
            saveVehicleSelected(userSession, selectedVehicleObj, vehicleToSwitch)
        } else {
            saveVehicleNoneSelected(userSession, vehicleToSwitch)
        }
    }

    /**
     * Records today's equipment history for the new vehicle, refreshes its server status, and
     * publishes a fresh VbusData, which the switch remark also uses. The vbus service is restarted
     * on the main dispatcher only when the session is the background session.
     */
    private fun saveVehicleSelected(userSession: IUserSession, vehicle: IAsset, vehicleToSwitch: IAsset?) {

        val currentDSE = VbusData()
        val driverDaily = userSession.getDriverDailyCache().getDaily(DateTime.now())

        driverDailyUtil.setEquipmentHistoryForDaily(vehicle, driverDaily)
        driverDailyUtil.updateDaily(userSession, driverDaily)

        applicationScope.launch {
            assetStatusUtil.applyAssetStatusChangesFromServer(userSession.getAndroidAccount(), vehicle.id)
        }

        vbusEvents.publishVbusChangedEvent(currentDSE)

        CrashUtils.logToDebugFile(
            TAG,
            "Switching vehicle ApplicationState.saveVehicleSelected: ${vehicle.name}"
        )

        applicationScope.launch {
            eventFactory.createSwitchVehicleRemarkEvent(userSession, currentDSE, vehicleToSwitch ?: EquipmentUtil.DUMMY_VEHICLE_NONE, vehicle)
        }

        if (userSession == _backgroundSession) {
            applicationScope.launch(dispatcherProvider.main) {
                appUtils.startVbusService(vehicle, true, true)
            }
        }
    }

    /**
     * Same daily and remark steps as saveVehicleSelected, but with DUMMY_VEHICLE_NONE. There is no
     * status request and no service start.
     */
    private fun saveVehicleNoneSelected(userSession: IUserSession, vehicleToSwitch: IAsset?) {
        val driverDaily = userSession.getDriverDailyCache().getDaily(DateTime.now())
        val dummyVehicleNone = EquipmentUtil.DUMMY_VEHICLE_NONE

        driverDailyUtil.setEquipmentHistoryForDaily(dummyVehicleNone, driverDaily)
        driverDailyUtil.updateDaily(userSession, driverDaily)

        CrashUtils.logToDebugFile(
            TAG,
            "Switching vehicle ApplicationState.saveVehicleNoneSelected: ${dummyVehicleNone.name}"
        )

        applicationScope.launch {
            eventFactory.createSwitchVehicleRemarkEvent(
                userSession,
                VbusData(),
                vehicleToSwitch ?: dummyVehicleNone,
                dummyVehicleNone
            )
        }
    }

    /**
     * Power counts as on when the last power event for the vehicle is powerOn or powerOnRP. Any
     * other event type sets it to false.
     */
    private fun setupVehiclePowerState() {
        selectedVehicle?.let { vehicle ->
            driverHistoryDbHelper.getLastVehiclePowerEvent(vehicle.id)?.let { powerEvent ->
                isVehiclePowerOn = powerEvent.eventType == EventType.powerOn || powerEvent.eventType == EventType.powerOnRP
            }
        }
    }

    /**
     * Only on API 24 and above. Each VEH_ENTITY_ATTRIBUTE activity launches a coroutine that reads
     * the current vehicle attributes and may switch vehicles. The subscription is not kept, so it
     * is never disposed here.
     */
    private fun monitorTelematicsServiceVehicleChanges() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return
        Log.d(TAG,"Telematics Service vehicle changes subbed")
        vehicleInterface.getActivityStream().subscribe { activity ->
            activity?.let {
                if(activity.getType() == ActivityType.VEH_ENTITY_ATTRIBUTE){
                    applicationScope.launch {
                        switchVehicleForUltra(vehicleInterface.getVehicleEntityAttributes())
                    }
                }
            }
        }
    }

    /**
     * Matches the telematics vehicle by name with a vehicle asset. It stores the device type
     * reported for that asset when it differs, then either switches to the asset or, if it is
     * already selected, only starts the vbus service. Decode failures are logged and ignored, and
     * an unknown name does nothing.
     */
    private fun switchVehicleForUltra(vehiclePropertiesJson: String?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return

        Log.d(TAG,"Telematics Service Vehicle Attributes: $vehiclePropertiesJson")
        CrashUtils.logToDebugFile(TAG, "Telematics Service Vehicle Attributes: $vehiclePropertiesJson")

        try {
            // ignoreUnknownKeys lets the payload carry extra fields beyond UltraVehicleProperties
            // without failing the decode.
            val ultraVehicleProperties = Json {
                ignoreUnknownKeys = true
            }.decodeFromString<UltraVehicleProperties>(vehiclePropertiesJson ?: "")

            val vehicleName = ultraVehicleProperties.vehicleName
            val vehicleToSwitch = equipmentUtil.getEquipmentByName(vehicleName, AssetType.Vehicle)
            Log.d(TAG,"Telematics Service vehicleToSwitch: $vehicleToSwitch")

            vehicleToSwitch?.let {
                val vbusDevice = ultraVehicleProperties.telematicsDeviceType.toVbusDevice()
                if (vehicleToSwitch.eldDevice != vbusDevice) {
                    Log.d(TAG, "Telematics Service linked device type: $vbusDevice")
                    vehicleToSwitch.eldDevice = ultraVehicleProperties.telematicsDeviceType.toVbusDevice()
                    equipmentUtil.updateEquipment(vehicleToSwitch)
                }

                if (selectedVehicle != vehicleToSwitch) {
                    Log.d(
                        TAG,
                        "Telematics Service switching Vehicle from: ${selectedVehicle?.name} to ${vehicleToSwitch.name}"
                    )
                    // Goes through the background session's applySelectedVehicle, so the driver's
                    // preference, the daily record and the vbus service all follow the telematics
                    // vehicle.
                    applySelectedVehicle(vehicleToSwitch.id)
                } else {
                    Log.d(TAG,"Telematics Service starting service without switching")
                    appUtils.startVbusService(selectedVehicle, true, true)
                }
            }
        } catch (error: SerializationException) {
            Log.e(TAG, "error decoding UltraVehicleProperties", error)
        }
    }

    /**
     * A real foreground driver without a stored private key, or with a missing key file, gets the
     * certificate and key requested from the server.
     */
    private fun validateKeyStore() {
        _foregroundSession?.let { session ->
            // No certificates are stored for the unidentified driver
            if (session.isUnidentifiedDriver()) return@let

            val account = session.getAndroidAccount()
            val accountId = accountGeneral.getAccountIdFromAccount(account)
            val token = accountGeneral.getAccountToken(account)

            try {
                if (KeyStoreUtil.getPrivateKey(appContext, accountId, token) == null) {
                    requestPrivateKey(account, accountId, token)
                }
            } catch (exception: FileNotFoundException) {
                requestPrivateKey(account, accountId, token)
            }
        }
    }

    /**
     * Runs on the IO dispatcher. The certificate is fetched before the key, and any failure in
     * either request or in storing is reported to Crashlytics and logged instead of thrown.
     */
    private fun requestPrivateKey(account: Account, accountId: Long, token: String) {
        applicationScope.launch(dispatcherProvider.io) {
            try {
                val cert = accountPropertyApiRequest.getCertificate(account)
                val privateKey = accountPropertyApiRequest.getPrivateKey(account)
                KeyStoreUtil.storePrivateKey(appContext, accountId, token, privateKey, cert)
            } catch (e: Exception) {
                crashlytics.recordException(VtReportErrorException("Unable to store certificates", e))
                Log.e(TAG, "Unable to store certificates", e)
            }
        }
    }

    private fun hideDebuggingPreferences() {
        // The debugging preference is always hidden
        vtDevicePrefs.setShowDebuggingPreference(false)
    }
}
