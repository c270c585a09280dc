/*
 * Keeps a driver's hours-of-service rule engine (RHosAlg) current and turns its results into
 * alerts. The engine is built from a cache of the user's driver histories and the driver-daily
 * cache. It is built directly at initialization and later rebuilt on a single worker thread
 * whenever histories, dailies or preferences change. A once-per-minute task on the same thread
 * rechecks violations, warnings, adverse-driving state, pending edits and driver status. Because
 * both paths share that one thread, rebuilds and periodic checks never overlap, and the mutable
 * tracking fields (lastUpdateTime, previous*) are only advanced there or during initialization.
 * Listeners are notified on the main looper after each rebuild.
 */
package com.solnonia.hos.manager

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.util.AdverseDrivingUtil
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hos.util.getMessageViolation
import com.solnonia.hos.util.getMessageWarning
import com.solnonia.hos.util.getTitle
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isDay2
import com.solnonia.hos_rules.model.isCycleChanged
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOperatingZoneType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnHosAlgChangeListener
import com.solnonia.vtlib.model.impl.DriverWarning
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf

import java.io.IOException
import java.util.TreeSet
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

abstract class AbstractHosAlgUpdateManager(
    context: Context,
    private val userSession: IUserSession,
    private val acctPropUtil: AccountPropertyUtil,
    private val appUtils: AppUtils,
    private val driverDailyUtil: DriverDailyUtil,
    devicePrefs: VtDevicePreferences,
    private val driverStatusSender: DriverStatusSender,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    driverCalcDbHelper: DriverCalcDbHelper,
    protected val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val syncHelper: SyncHelper,
    private val applicationScope: CoroutineScope,
    private val userUtils: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : IHosAlgUpdateManager {

    /**
     * The getter is renamed because its default JVM name, getRHosAlg, would clash with the
     * explicit getRHosAlg override below; the property must be set by initializeHosAlg before any
     * other method reads it.
     */
    @get:JvmName("rHosAlg")
    lateinit var rHosAlg: RHosAlg<IDriverHistory, IUser>
    override fun getRHosAlg() = rHosAlg
    private val NOTIFICATION_ID = 123
    /**
     * Applies the device's locale preference so notification texts are localized, falling back to
     * the plain application context if that returns null.
     */
    private val appContext: Context =
        LocaleHelper.setLocale(context.applicationContext, null, devicePrefs) ?: context.applicationContext
    private val isDriver = userSession.isDriver
    /**
     * Keyed by history local id; holds only this user's records (see ignoreHistoryChange) and is
     * the source for every rebuild.
     */
    protected val historyCache: MutableMap<Long, IDriverHistory> = HashMap()
    /**
     * Copy-on-write so listeners can be added or removed while the main-thread callback is
     * iterating.
     */
    private val listeners: MutableSet<OnHosAlgChangeListener> = CopyOnWriteArraySet()
    val userServerId = userSession.userPrefs.userServerId
    /**
     * Last violation set published to integration points; compared in sendIntentViolationUpdates
     * to decide whether to republish.
     */
    private var previousViolations = mutableListOf<IRDriverViolation>()
    /**
     * Warnings already announced, kept so a warning is not shown again on the next minute while it
     * is still current.
     */
    private var previousWarnings = TreeSet<DriverWarning>()
    private var previousPendingEdits = mutableListOf<Long>()
    private val appComp = VtApplication.getInstance().appComponent
    private val driverDailyCache = userSession.driverDailyCache
    /**
     * By default, changes to histories belonging to another user are ignored; subclasses may widen
     * or narrow this filter.
     */
    protected open val ignoreHistoryChange: (IDriverHistory) -> Boolean =
        {
            it.userServerId != userServerId
        }
    private val hosAlgFactory = HosAlgFactory(
        acctPropUtil,
        driverCalcDbHelper,
        driverDailyUtil,
        userSession,
        syncHelper,
        userUtils
    )
    /**
     * Null until the first rebuild, so the first rebuild always sends a driver status update.
     */
    private var lastSentStatusEventType: EventType? = null



    // Single worker thread; tasks submitted after shutdown are silently dropped
    open val executorService: ExecutorService = ThreadPoolExecutor(
        1, 1, 0L, TimeUnit.MILLISECONDS,
        LinkedBlockingQueue(),
        ThreadPoolExecutor.DiscardPolicy()
    )

    /**
     * Countdown brackets for upcoming-violation warnings: a warning fires during the minute before
     * time-to-violation drops below 121, 61, 31 or 16 minutes; ZERO only closes the last bracket.
     */
    private val warningIntervals = arrayOf(
        Duration.standardMinutes(121),
        Duration.standardMinutes(61),
        Duration.standardMinutes(31),
        Duration.standardMinutes(16),
        Duration.ZERO
    )

    /**
     * Upper bound of the window already checked for new violations; advanced by
     * updateViolationsAndWarnings so each violation is notified once.
     */
    private var lastUpdateTime = DateTime.now()
    /**
     * Builds the engine from the cached histories. The calculation starts at the last history
     * event's time; with no histories it starts at the start of the latest uncertified daily, and
     * otherwise stays at MAX_DATE_TIME. It then checks violations and the Canadian deferral
     * dialog.
     */
    override fun initializeHosAlg() {
        val dailies = driverDailyCache.all
        val driverHistories = lookupDriverHistories()
        // The cache is cleared before being refilled so repeated initialization leaves no stale
        // entries.
        historyCache.clear()
        driverHistories.associateTo(historyCache) { it.id to it }
        var startTime = JodaUtil.MAX_DATE_TIME
        val lastHistoryEvent = driverHistories.lastOrNull()
        if (lastHistoryEvent != null) {
            startTime = minOf(startTime, lastHistoryEvent.eventTime)
        } else {
            val lastOpenDaily = dailies.maxByOrNull { it.logDate }
            if (lastOpenDaily != null && !lastOpenDaily.certified) {
                startTime = minOf(startTime, lastOpenDaily.toStartOfDay())
            }
        }
        rHosAlg = hosAlgFactory.makeHosAlg(
            userSession.userPrefs.country,
            driverHistories,
            startTime
        )

        updateViolationsAndWarnings()
        updateOffDutyLimits()
    }

    /**
     * Canada only: on the second day of an off-duty deferral, computes the paired off-duty limits
     * from today's totals and the daily's Canadian cycle, then asks the integration sender to show
     * the deferral dialog.
     */
    private fun updateOffDutyLimits() {
        val userPrefs = userSession.userPrefs
        if (!userPrefs.operatingZone.isCanada) return
        val daily = userSession.driverDailyCache.getDaily(DateTime.now())
        if (daily.canOffDutyDeferDay.isDay2) {
            val defaultStartTime = daily.toStartOfDay()
            val hosSum = rHosAlg.calcHosSum(defaultStartTime, DateTime.now())
            val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, daily.getCycle(Country.Canada))
            val offDutyLimits = rHosAlg.getPairOffDutyLimits(DateTime.now(), hosSum, driveLimits)

            appComp.integrationSenderFactory.create(userSession)
                .sendDeferralWarningDialog(null, offDutyLimits)
        }
    }


    /**
     * Shutting down makes the discard policy silently drop any rebuild or minute task submitted
     * afterwards.
     */
    override fun dispose() {
        listeners.clear()
        executorService.shutdown()
    }

    override fun addOnHosAlgChangedListener(listener: OnHosAlgChangeListener) {
        listeners.add(listener)
    }

    override fun removeOnHosAlgChangedListener(listener: OnHosAlgChangeListener) {
        listeners.remove(listener)
    }

    /**
     * Callbacks run on the main thread, as listeners may touch UI; rAlg is the engine instance
     * just built.
     */
    private fun fireHosAlgChangedListeners(rAlg: RHosAlg<IDriverHistory, IUser>) {
        Handler(Looper.getMainLooper()).post {
            listeners.forEach { it.onHosAlgChanged(rAlg) }
        }
    }

    /**
     * Runs on the worker thread: replaces the engine, rechecks violations and adverse driving,
     * then notifies listeners. A driver status update goes out only when the current duty status
     * event type differs from the last one sent.
     */
    private fun rebuildHosAlg(histories: List<IDriverHistory>, calcStart: DateTime) {
        executorService.submit {
            driverDailyCache.getDaily(DateTime.now())
            rHosAlg = hosAlgFactory.makeHosAlg(
                userSession.userPrefs.country,
                histories,
                calcStart
            )

            updateViolationsAndWarnings()
            updateAdverseDrivingCondition()

            fireHosAlgChangedListeners(rHosAlg)
            if (lastSentStatusEventType != rHosAlg.currentDutyStatusEvent.eventType){
                lastSentStatusEventType = rHosAlg.currentDutyStatusEvent.eventType
                driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
            }

        }
    }

    /**
     * Does nothing for non-drivers. Order matters: updateViolationsAndWarnings advances
     * lastUpdateTime before sendIntentViolationUpdates reads it, so the published day interval
     * ends at this check's time.
     */
    override fun launchOncePerMinuteTask() {
        executorService.submit {
            if (isDriver) {
                rHosAlg(lastUpdateTime)
                driverDailyCache.getDaily(DateTime.now())

                updateViolationsAndWarnings()
                sendIntentViolationUpdates()
                updateAdverseDrivingCondition()
                sendPendingEditsUpdate()
                driverStatusSender.processDriverStatusUpdates(setOf(userSession), false)
            }
        }
    }

    /**
     * Collects all violations from the start of the engine's day up to lastUpdateTime and
     * publishes them only when a new one appears or the count drops. For example, previous {A,B}
     * and current {A,B,C} publishes; previous {A,B} and current {A} also publishes; the same {A,B}
     * again does not.
     */
    private fun sendIntentViolationUpdates() {
        val startOfDay = rHosAlg.toStartOfDayDateTime(lastUpdateTime)
        val day = Interval(startOfDay, lastUpdateTime)

        val violations = rHosAlg.hosList.getAllViolations(day)
        if (!previousViolations.containsAll(violations) || previousViolations.size > violations.size) {
            previousViolations.clear()
            previousViolations.addAll(violations)
            integrationPointsPublisher.publishViolationUpdates(userSession, violations)
        }
    }

    /**
     * Counts unidentified-driver records for the selected vehicle within the log-day window plus
     * change requests for the foreground session's user, and publishes them as pending edits.
     */
    private fun sendPendingEditsUpdate() {
        val applicationState = appComp.applicationState
        // Throws if no session is in the foreground.
        val selectedUserSession = applicationState.allUserSessions.first { it.isForeground }
        val driverHistoryDbHelper = appComp.driverHistoryDbHelper

        val vehicleId = applicationState.selectedVehicleId
        val unidentifiedSessionUserPrefs = applicationState.unidentifiedDriverSession?.userPrefs

        val today = userSession.driverDailyCache.getDaily(DateTime.now())
        val logDays = DriverDailyUtil.calcLogDays(today, selectedUserSession.userPrefs.country)
        // The window covers logDays days ending today. For example, with logDays 8 it starts 7
        // days before today's start of day.
        val fromTime = today.toStartOfDay().minusDays(logDays - 1)

        // Without a selected vehicle, unidentified records cannot be looked up, so only change
        // requests count.
        val unidentifiedDriverRecords = if (vehicleId != null) {
            driverHistoryDbHelper.getUnidentifiedDriverRecords(
                vehicleId,
                unidentifiedSessionUserPrefs?.userServerId ?: -1L,
                selectedUserSession.userServerId,
                fromTime
            )
        } else emptyList()
        val pendingEdits = unidentifiedDriverRecords.map { it.id }.toMutableList()
        val driverChangeRequests = driverHistoryDbHelper.getChangeRequests(selectedUserSession.userServerId)
        pendingEdits += driverChangeRequests.map { it.id }
        val pendingRequestsModel =
            PendingEditsUtil.PendingRequestsModel(selectedUserSession.username, pendingEdits.size)

        // Publishes only when some id is new compared with what was last published, and never
        // while the driver is in a driving status; the published list then becomes the new
        // baseline.
        if (pendingEdits.isNotEmpty() && !previousPendingEdits.containsAll(pendingEdits) && !rHosAlg.currentDutyStatusEvent.eventType.isDriving) {
            val driverName = (userUtils.getUserByServerId(selectedUserSession.userServerId)
                ?: throw RuntimeException("$TAG AbstractHosAlgUpdateManager")).fullName
            integrationPointsPublisher.publishPendingEditsUpdates(pendingRequestsModel, driverName)
            previousPendingEdits = pendingEdits
        }
        // An empty list resets the baseline so later edits with previously seen ids are announced
        // again.
        if (pendingEdits.isEmpty()) {
            previousPendingEdits.clear()
        }
    }

    /**
     * Handles two alert paths. First, violations whose timestamps fall in the window
     * (lastUpdateTime, now] each get one notification. Second, upcoming violations of the current
     * status event within the next 121 minutes get bracketed countdown warnings.
     */
    private fun updateViolationsAndWarnings() {
        val now = DateTime.now()
        val currentStatusEvent = rHosAlg.currentDutyStatusEvent
        // Returns early when the current status event time is the epoch, leaving lastUpdateTime
        // and nextViolation untouched.
        if (currentStatusEvent.eventTime == DateTime(0)) return
        val newViolations = rHosAlg.getViolations().filter {
            it.timestamp > lastUpdateTime && it.timestamp <= now
        }
        // Stores on the current event the first violation still ahead of now and before the event
        // ends.
        val nextViolation = currentStatusEvent.getViolations(currentStatusEvent.endTimestamp)
            .firstOrNull() {
                it.timestamp > now && it.timestamp < currentStatusEvent.endTimestamp
            }
        currentStatusEvent.nextViolation = nextViolation
        lastUpdateTime = now
        if (newViolations.isNotEmpty()) {
            var title = ""
            var message = ""
            // A single violation gets its own title; several are joined under a generic title,
            // each message followed by a blank line.
            if (newViolations.size == 1) {
                val newVio = newViolations.first()
                title = getTitle(newVio.drivingRuleType, appContext, rHosAlg.cycle)
                message = getMessageViolation(
                    newVio.drivingRuleType,
                    appContext,
                    rHosAlg.cycle,
                    DateTime.now(),
                    newVio.limit
                )
            } else {
                title = appContext.resources.getString(R.string.dl_driver_violations)
                for (newVio in newViolations) {
                    val msg = StringBuilder()
                    msg.append(
                        getMessageViolation(
                            newVio.drivingRuleType,
                            appContext,
                            rHosAlg.cycle,
                            DateTime.now(),
                            newVio.limit
                        )
                    )
                    msg.append("\n\n")
                    message += msg.toString()
                }
            }
            showViolationNotification(appContext, title, message, newViolations.size > 1)
        }



        var validityEnd = warningIntervals.first()
        val upcomingViolations = currentStatusEvent.getViolations().filter {
            now < it.timestamp && it.timestamp <= now + validityEnd // Does this need to respect event boundaries?
        }
        // Worked example: with 60.5 minutes left, the bracket test 31 < 60.5 <= 61 selects 61, so
        // remaining is 0.5 minutes and a warning is made. With 45 minutes left, the same bracket
        // gives remaining 16, so no warning. Net effect: warnings appear only when the time left
        // is in (120,121], (60,61], (30,31] or (15,16] minutes.
        val upcomingValidWarnings = upcomingViolations.mapNotNull { violation ->
            val untilViolation = Duration(now, violation.timestamp)
            // Find the warning interval bracket that contains the time left until the violation
            var validInterval = warningIntervals[0]
            for (i in 0 until warningIntervals.size - 1) {
                validInterval = warningIntervals[i]
                if (warningIntervals[i + 1] < untilViolation && untilViolation <= validInterval) {
                    break
                }
            }
            val remaining = validInterval.minus(untilViolation)
            if (remaining >= Duration.ZERO && remaining < Duration.standardMinutes(1)) {
                DriverWarning(
                    violation,
                    now,
                    validInterval,
                    getMessageWarning(violation.drivingRuleType, appContext, rHosAlg.cycle, now, violation)
                )
            } else null
        }.toSortedSet()

        // The first call drops previously announced warnings that are no longer current. The
        // second removes from the new set any still announced, as judged by DriverWarning's
        // comparison, so only new warnings are shown and published.
        previousWarnings.retainAll(upcomingValidWarnings)
        upcomingValidWarnings.removeAll(previousWarnings)
        if (upcomingValidWarnings.isNotEmpty()) {
            previousWarnings.addAll(upcomingValidWarnings)
            var title = ""
            var message = ""
            if (upcomingValidWarnings.size == 1) {
                val newVio = upcomingValidWarnings.first()
                title = getTitle(newVio.drivingRuleType, appContext, rHosAlg.cycle)
                message = getMessageWarning(
                    newVio.drivingRuleType,
                    appContext,
                    rHosAlg.cycle,
                    DateTime.now(),
                    newVio
                )
            } else {
                title =
                    appContext.resources.getString(R.string.warning_upcoming_violations)
                for (newVio in upcomingValidWarnings) {
                    val msg = StringBuilder()
                    msg.append(
                        getMessageWarning(
                            newVio.drivingRuleType,
                            appContext,
                            rHosAlg.cycle,
                            DateTime.now(),
                            newVio
                        )
                    )
                    msg.append("\n\n")
                    message += msg.toString()
                }
            }
            showViolationNotification(
                appContext,
                title,
                message,
                upcomingValidWarnings.size > 1
            )

            integrationPointsPublisher.publishWarningUpdates(userSession, upcomingValidWarnings)
        }
    }

    /**
     * US accounts only, when the adverse-driving exception is on and the utility says it should
     * reset. It logs a removal remark asynchronously, strips the exception from today's daily,
     * persists it and mirrors it into preferences. It then syncs preferences and shows a toast on
     * the main thread.
     */
    private fun updateAdverseDrivingCondition() {
        val now = DateTime.now()
        val daily = userSession.driverDailyCache.getDaily(now)
        if (userSession.userPrefs.country == Country.USA &&
            userSession.userPrefs.hosExceptions.contains(RHosException.AdverseDrivingConditions) &&
            AdverseDrivingUtil.shouldResetAdverseDrivingCondition(rHosAlg, now)
        ) {
            val vbusData = vbusChangedEvents.value.vbusData
            val exceptions = setOf(RHosException.AdverseDrivingConditions)
            applicationScope.launch {
                eventFactory.createRemovedExceptionRemarkEvent(
                    userSession, vbusData, now, exceptions
                )
            }

            val updExceptions = daily.exceptions.toMutableList()
            updExceptions.removeAll(exceptions)
            daily.exceptions = updExceptions.toSet()
            driverDailyUtil.updateDaily(userSession, daily)
            userSession.userPrefs.hosExceptions = daily.exceptions
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

            val msg = exceptions.joinToString { it.name }
            Handler(Looper.getMainLooper()).post {
                val message = String.format(
                    appContext.getString(R.string.warning_exception_disabled), msg
                )
                Toast.makeText(
                    appContext,
                    message,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Updates the cache and rebuilds from the earliest affected time. Driver edits recalculate
     * from their own time. Other changes are not recalculated from before the last active
     * operating-zone or cycle-change event. For example, with such an event at 08:00, a non-driver
     * change at 06:00 recalculates from 08:00. A driver edit at 06:00 recalculates from 06:00.
     */
    override fun recalcAfterDriverHistoryChanges(historyChanges: ModelChanges<IDriverHistory>) {
        if (!historyChanges.hasChanges) {
            return
        }

        synchronized(historyCache) {
            var recalcStartTime = JodaUtil.MAX_DATE_TIME
            val histories = mutableListOf<IDriverHistory>()
            // Deleted records are captured before updateHistoryCache removes them, since
            // afterwards their event times could no longer be read.
            val cacheDeletions = historyCache.filter {
                it.value.id in historyChanges.localIdDeleteList
            }.values
            val cacheServIdDeletions = historyCache.filter {
                it.value.serverId in historyChanges.serverIdDeleteList
            }.values
            updateHistoryCache(historyChanges)
            // Future-dated events are left out of the engine's input.
            histories.addAll(historyCache.values.filter { it.eventTime <= DateTime.now() })
            val retentionDate = getDataRetentionDate()
            val lastProtectedActivationLogic = histories.sorted().lastOrNull {
                it.recordStatus == RecordStatus.Active &&
                        (it.eventType.isOperatingZoneType || it.eventType.isCycleChanged)
            }?.eventTime ?: DateTime(0)

            (historyChanges.createList +
                    historyChanges.updateList +
                    cacheDeletions + cacheServIdDeletions).forEach { history ->
                if (!ignoreHistoryChange(history) &&
                    history.eventTime >= retentionDate
                ) {
                    if (history.isDriverEdit) {
                        recalcStartTime = minOf(recalcStartTime, history.eventTime)
                    } else {
                        recalcStartTime = minOf(
                            recalcStartTime,
                            maxOf(history.eventTime, lastProtectedActivationLogic)
                        )
                    }
                }
            }

            rebuildHosAlg(histories, recalcStartTime)
        }
    }

    /**
     * Rebuilds from the start of the earliest new daily or the earliest updated daily whose
     * exceptions or start time of day changed, but never before the latest active ruleset change.
     */
    override fun recalcAfterDriverDailyChanges(dailyChanges: ModelChanges<IDriverDaily>) {
        if (!dailyChanges.hasChanges) {
            return
        }

        var recalculateStart = JodaUtil.MAX_DATE_TIME

        synchronized(driverDailyCache) {
            dailyChanges.createList.forEach {
                recalculateStart = minOf(
                    recalculateStart,
                    it.toStartOfDay()
                )
            }
            driverDailyCache.update(dailyChanges.createList)

            // Each update is compared with the cached daily before the cache is updated below;
            // after the update the comparison would always match.
            dailyChanges.updateList.forEach {
                val dailyForDate = driverDailyCache.getDailyForDate(it.logDate)
                if (it.exceptions != dailyForDate.exceptions
                    || it.startTimeOfDay != dailyForDate.startTimeOfDay
                ) {
                    recalculateStart = minOf(
                        recalculateStart,
                        it.toStartOfDay()
                    )
                }
            }
            driverDailyCache.update(dailyChanges.updateList)

            driverDailyCache.removeByLocalIds(dailyChanges.localIdDeleteList)
            driverDailyCache.removeByServerIds(dailyChanges.serverIdDeleteList)
        }

        val histories = mutableListOf<IDriverHistory>()
        synchronized(historyCache) {
            histories.addAll(historyCache.values.filter { it.eventTime <= DateTime.now() })
            val rulesetUpdate = histories.sorted().lastOrNull {
                it.eventType == EventType.rulesetChanged &&
                        it.recordStatus == RecordStatus.Active
            }

            if (rulesetUpdate != null) {
                // Clamped forward so recalculation does not begin before the ruleset currently in
                // force was applied.
                recalculateStart = maxOf(
                    recalculateStart,
                    rulesetUpdate.eventTime
                )
            }
        }

        rebuildHosAlg(histories, recalculateStart)
    }

    /**
     * Rebuilds from firstChangeTs using all non-future cached histories.
     */
    override fun recalcAfterPreferenceChanges(firstChangeTs: DateTime) {
        val histories = mutableListOf<IDriverHistory>()
        synchronized(historyCache) {
            histories.addAll(historyCache.values.filter { it.eventTime <= DateTime.now() })
        }
        rebuildHosAlg(histories, firstChangeTs)
    }

    /**
     * A created record with a valid end time is treated as superseded and removed rather than
     * cached. An updated record with deletedAt set is removed. Explicit deletions by local or
     * server id are applied last.
     */
    private fun updateHistoryCache(changes: ModelChanges<IDriverHistory>) {
        synchronized(historyCache) {
            changes.createList.forEach {
                if (!ignoreHistoryChange(it)) {
                    if (it.validEndTime == null) {
                        historyCache.put(it.id, it)
                    } else {
                        historyCache.remove(it.id)
                    }
                }
            }
            changes.updateList.forEach {
                if (!ignoreHistoryChange(it)) {
                    if (it.deletedAt != null) {
                        historyCache.remove(it.id)
                    } else {
                        historyCache.put(it.id, it)
                    }
                }
            }
            historyCache.values.removeAll {
                it.id in changes.localIdDeleteList || it.serverId in changes.serverIdDeleteList
            }
        }
    }

    /**
     * For example, with hosSyncDays of 7 this is midnight today minus 7 days; older changes do not
     * affect the recalculation start.
     */
    private fun getDataRetentionDate(): DateTime {
        val retentionDays = acctPropUtil.hosSyncDays
        return DateTime.now().withTimeAtStartOfDay().minusDays(retentionDays)
    }

    /**
     * Alerts only for the foreground user session and turns the screen on. It shows a dialog plus
     * a status-bar notification when the app is in the foreground, otherwise only the
     * notification. It plays the warning sound unless the session is muted.
     */
    private fun showViolationNotification(
        context: Context,
        title: String,
        message: String,
        plural: Boolean
    ) {
        if (!userSession.isForeground) {
            return
        } else {
            AppUtils.turnScreenOn(context)
        }

        if (isAppOnForeground(context)) {
            violationPopupDialog(context, title, message, plural)
            // Always add a notification, even though we may have just shown a dialog.
            notifInActionBar(context, title, message)
        } else {
            notifInActionBar(context, title, message)
        }

        if (!appUtils.isMute(userSession)) {
            try {
                // A new player is made per alert and releases itself when playback completes.
                val mMediaPlayer = MediaPlayer()
                val uri = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.hos_warning_sound)
                mMediaPlayer.setDataSource(context, uri)
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                mMediaPlayer.prepare()
                mMediaPlayer.setOnCompletionListener { it.release() }
                mMediaPlayer.start()
            } catch (e: IOException) {
                Log.e(TAG, "Error playing sound", e)
            }
        }

    }

    /**
     * Clears any existing alert notification before asking the activity layer to show the dialog;
     * showViolationNotification then posts a fresh notification.
     */
    private fun violationPopupDialog(context: Context, title: String, message: String, plural: Boolean) {
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.cancel(NOTIFICATION_ID)
        val activityInitializerFactory = activityInitializerFactory.create(userSession)
        activityInitializerFactory.sendDriverViolationWarnDialog(title, message, plural)
    }

    /**
     * Every alert uses the same NOTIFICATION_ID, so each new one replaces the previous in the
     * status bar.
     */
    private fun notifInActionBar(context: Context, title: String, message: String) {
        val channelId = "vt_alert_channel"
        val notifyBuilder = NotificationCompat.Builder(context, channelId).apply {
            setContentTitle(title)
            setContentText(message)
            setSmallIcon(R.drawable.driver_rule_warning)
            setAutoCancel(true)
        }

        with(NotificationManagerCompat.from(context)) {
            // notificationId is a unique int for each notification that you must define
            notify(NOTIFICATION_ID, notifyBuilder.build())
        }
    }


    /**
     * Returns false when the system reports no running processes; otherwise true only if this
     * package's process has foreground importance.
     */
    private fun isAppOnForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses ?: return false
        val packageName = context.packageName
        for (appProcess in appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == packageName) {
                return true
            }
        }
        return false
    }
}
