/*
 * Builds one session per account. The constructor reads the user's server id from the Android
 * account, writes it into vtAccount, loads the user's dailies into an in-memory cache and has the
 * HOS update manager initialize the algorithm. The factory receives this session before
 * construction ends, so hosAlgReady tells the daily cache whether rHosAlg may be used yet.
 * Diagnostic flags, co-drivers and the foreground state live in the session, while the background
 * flag is read and written through vtAccount.
 */
package com.solnonia.vtlib.model.impl

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * One signed-in driver (or the unidentified driver): the Android account, preferences, daily
 * logs and the HOS calculation that HosAlgUpdateManagerFactory builds for the session.
 */
class UserSession(
    accountGeneral: AccountGeneral,
    private val androidAccount: Account,
    hosAlgUpdateManagerFactory: HosAlgUpdateManagerFactory,
    private val isUnidentifiedDriver: Boolean,
    private val userPreferenceUtil: IUserPreferenceUtil,
    private val vtAccount: IVtAccount,
    acctPropUtil: AccountPropertyUtil,
    context: Context,
    devicePreferences: VtDevicePreferences,
    private val driverDailyDbHelper: DriverDailyDbHelper,
    eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    applicationScope: CoroutineScope,
) : IUserSession {

    /**
     * Read once from the Android account. It must be declared before driverDailyCache, because
     * property initializers run in order and DailyCache loads the dailies for this id when it is
     * built; declared later, that load would use 0.
     */
    private val userServerId = accountGeneral.getUserServerIdFromAccount(androidAccount)
    private var coDrivers: Set<IUserSession> = emptySet()
    /**
     * Copied once at construction. setForeground changes only this field, unlike the background
     * flag, which goes through vtAccount.
     */
    private var foreground = vtAccount.isForegroundAccount
    private var hasClearedDataTransferDiagnostic = false
    private var hasClearedUnidentifiedDiagnostic = false
    private var hasClearedPowerComplianceDiagnostic = false
    /**
     * Starts as DateTime(0) rather than null. Only setLastSyncDiagnostic changes it, and that
     * setter may store null.
     */
    private var lastSyncDiagnostic: DateTime? = DateTime(0)
    private var activeDriverStartTime: DateTime? = null
    private val driverDailyCache = DailyCache()
    /**
     * False while the constructor runs. The factory gets this session before construction ends, so
     * a getDaily call made during initializeHosAlg must not ask rHosAlg for the date.
     */
    private var hosAlgReady = false
    private val hosAlgUpdateManager: IHosAlgUpdateManager = hosAlgUpdateManagerFactory.create(this)

    init {
        vtAccount.id = userServerId
        // The id is put into vtAccount before the algorithm is initialized, so initialization sees
        // it. The ready flag is raised only after initialization returns.
        hosAlgUpdateManager.initializeHosAlg()
        hosAlgReady = true
    }

    override fun getUserServerId() = userServerId
    override fun getUsername(): String = androidAccount.name
    /**
     * The unidentified driver counts as a driver with no permission lookup; any other user needs
     * PERM_IS_DRIVER.
     */
    override fun isDriver() = isUnidentifiedDriver || userUtils.hasAnyPermission(userServerId, UserPermission.PERM_IS_DRIVER)
    override fun getAndroidAccount() = androidAccount
    override fun isHasClearedDataTransferDiagnostic() = hasClearedDataTransferDiagnostic
    override fun setHasClearedDataTransferDiagnostic(hasClearedDataTransferDiagnostic: Boolean) {
        this.hasClearedDataTransferDiagnostic = hasClearedDataTransferDiagnostic
    }
    override fun isHasClearedUnidentifiedDiagnostic() = hasClearedUnidentifiedDiagnostic
    override fun setHasClearedUnidentifiedDiagnostic(hasClearedUnIdentifiedDiagnostic: Boolean) {
        hasClearedUnidentifiedDiagnostic = hasClearedUnIdentifiedDiagnostic
    }
    override fun setHasClearedPowerComplianceDiagnostic(hasClearedPowerComplianceDiagnostic: Boolean) {
        this.hasClearedPowerComplianceDiagnostic = hasClearedPowerComplianceDiagnostic
    }
    override fun getLastSyncDiagnostic() = lastSyncDiagnostic
    override fun setLastSyncDiagnostic(value: DateTime?) {
        lastSyncDiagnostic = value
    }
    override fun isBackgroundAccount() = vtAccount.isBackgroundAccount
    override fun setBackgroundAccount(backgroundAccount: Boolean) {
        vtAccount.isBackgroundAccount = backgroundAccount
    }
    override fun getCoDrivers() = coDrivers

    /** The co-drivers are the other sessions of the set. */
    override fun setCoDrivers(coDrivers: Set<IUserSession>) {
        // Sessions are compared by identity, so only this very object is dropped. For example, the
        // set {A, B, C} given to B leaves B with a new set {A, C}.
        this.coDrivers = coDrivers.filter { it !== this }.toSet()
    }
    override fun isUnidentifiedDriver() = isUnidentifiedDriver
    override fun getRHosAlg(): RHosAlg<IDriverHistory, IUser> = hosAlgUpdateManager.rHosAlg
    override fun getDriverDailyCache(): IDriverDailyCache = driverDailyCache
    override fun getHosAlgUpdateManager() = hosAlgUpdateManager
    override fun getVtAccount() = vtAccount
    override fun getUserPrefs() = userPreferenceUtil

    /** The user has no visibility sets of its own on this device: every equipment is listed. */
    override fun getVisibilitySetIds() = LongArray(0)
    override fun dispose() = hosAlgUpdateManager.dispose()
    override fun isForeground() = foreground
    override fun setForeground(isForegroundAccount: Boolean) {
        foreground = isForegroundAccount
    }
    override fun getActiveDriverStartTime() = activeDriverStartTime
    override fun setActiveDriverStartTime(value: DateTime?) {
        activeDriverStartTime = value
    }

    /**
     * Orders sessions by account name, ignoring case, so "Ann" and "ann" compare as equal.
     */
    override fun compareTo(other: IUserSession) = username.compareTo(other.username, ignoreCase = true)

    /**
     * The driver's dailies by log date, loaded from the store. A date the store lacks too gets a
     * new daily, which is stored and synced.
     */
    private inner class DailyCache : IDriverDailyCache {
        // Loaded once, when the session is built. If the store holds two dailies with the same log
        // date, the one listed last wins.
        private val dailies = driverDailyDbHelper.getAllForUser(userServerId).associateByTo(HashMap()) { it.logDate }

        override fun getDaily(time: DateTime): IDriverDaily {
            // Once hosAlgReady is set, the algorithm converts the time to a log date. Before that,
            // DateTime.toLocalDate does, so a call made during construction never touches rHosAlg.
            val date = if (hosAlgReady) rHosAlg.toLocalDate(time) else time.toLocalDate()
            return getDaily(date)
        }

        // Every read and change locks this cache object. On a miss, the daily is read from the
        // store, or created, stored and synced, all while the lock is held, so this cache makes
        // only one daily for a new date.
        override fun getDaily(date: LocalDate): IDriverDaily = synchronized(this) {
            dailies.getOrPut(date) {
                // Another session object or the daily sync may have stored the date since the cache was loaded.
                driverDailyDbHelper.getAllForUser(userServerId).firstOrNull { it.logDate == date }
                    ?: driverDailyDbHelper.createDaily(this@UserSession, date).also {
                        // A sync is requested only when a daily was just created, not when the
                        // store already had it.
                        syncHelper.syncDriverDaily(SyncRequestType.INCREMENTAL_SYNC, this@UserSession)
                    }
            }
        }

        override fun getDailyForDate(date: LocalDate) = getDaily(date)

        override fun getDailies(selectedDates: List<LocalDate>) = selectedDates.map { getDaily(it) }

        // Replaces any cached daily that has the same log date; nothing is written to the store.
        override fun update(modified: List<IDriverDaily>) = synchronized(this) {
            modified.forEach { dailies[it.logDate] = it }
        }

        override fun removeByLocalIds(ids: List<Long>) = synchronized(this) {
            // Each cached daily is checked against the ids list. Unit makes the locked block
            // return nothing instead of removeAll's Boolean.
            dailies.values.removeAll { it.id in ids }
            Unit
        }

        override fun removeByServerIds(ids: List<Long>) = synchronized(this) {
            dailies.values.removeAll { it.serverId in ids }
            Unit
        }

        // Returns a copied list, so callers can iterate while other threads change the map.
        override fun getAll(): Collection<IDriverDaily> = synchronized(this) { dailies.values.toList() }
    }
}
