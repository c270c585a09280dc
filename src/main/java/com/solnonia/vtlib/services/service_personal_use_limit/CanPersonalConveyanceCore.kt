/*
 * Tracks how far a driver in Canada has travelled on personal conveyance today and acts once the
 * total reaches 75 km. onStart reads what today's history has already recorded, then a
 * worker-handler loop re-runs every one to three minutes. Each run adds the open segment to that
 * base: the current odometer minus the odometer where the open PC segment started. The shared
 * fields pcStartOdometerKm, lastTotalPuDistanceKm and initializeDate carry state between runs, and
 * onStart must run first because it sets the lateinit date. At the limit it stamps the daily,
 * creates a clear-PC event and shows a dialog; each PC run then saves and syncs the daily.
 */
package com.solnonia.vtlib.services.service_personal_use_limit

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.isActive
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isClearPC
import com.solnonia.hos_rules.model.isPersonalConveyance
import com.solnonia.hos_rules.model.isStartOfDayOdoRemark
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.OdometerUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class CanPersonalConveyanceCore(
    private val applicationScope: CoroutineScope,
    context: Context,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractServiceComponent(
    context, workerHandler, userSession, devicePrefs, sharedPrefs
) {

    companion object {
        /**
         * Regular polling period; a one-minute period is used instead when less than 5 km remain
         * below the limit.
         */
        private val PU_CALC_DISTANCE_INTERVAL = 3.minutes
    }

    /**
     * Kilometers to be used to calculate CAN-PC Threshold Reached.
     */
    private var pcStartOdometerKm = 0.0
    /**
     * PC distance already recorded in today's history at the last initialization, without the open
     * segment; each run adds the live segment to this base.
     */
    private var lastTotalPuDistanceKm = 0.0

    private val eventFactory: EventFactory = VtApplication.instance.appComponent.eventFactory
    private val driverDailyUtil = VtApplication.instance.appComponent.driverDailyUtil
    private val syncHelper: SyncHelper = VtApplication.instance.appComponent.syncHelper

    /**
     * Only set by initializeLastTotalPuDistance, so processPcDailyTotalDistance must not run
     * before onStart.
     */
    private lateinit var initializeDate: LocalDate

    /**
     * A single Runnable instance is posted every time, so removeCallbacks in onStop can cancel
     * whichever run is pending.
     */
    private val processDailyPersonalConveyanceRunnable = Runnable {
        processPcDailyTotalDistance()
    }

    override fun onStart() {
        initializeLastTotalPuDistance()
        workerHandler.postDelayed(processDailyPersonalConveyanceRunnable, Duration.ZERO.millis)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(processDailyPersonalConveyanceRunnable)
    }

    private fun processPcDailyTotalDistance() {
        val now = DateTime.now()
        // This stays true on every run after a date change until a PC run re-initializes and moves
        // initializeDate forward.
        val isNewDayAfterInit = initializeDate < now.toLocalDate()

        // This stays 0.0 unless the Canada-and-PC branch runs, and the finally block picks the
        // next delay from it.
        var lastTotal = 0.0
        try {

            val vbusData: VbusData = vbusChangedEvents.value.vbusData

            // A missing odometer becomes 0.0, which then fails the start-below-current check, so
            // no live distance is added.
            val currentOdometerKm = vbusData.odometerKm ?: 0.0

            val alg = userSession.rHosAlg
            val hosList = alg.hosList
            val today = alg.currentDutyStatusEvent

            val dc = userSession.driverDailyCache
            val dailyToday = dc.getDaily(now)

            if (userPrefs.country.isCanada() && today.isPersonalConveyance) {
                if (isNewDayAfterInit) {
                    initializeLastTotalPuDistance()
                    if (pcStartOdometerKm == 0.0) {
                        // No PC start found for the new day, measure from the current odometer.
                        pcStartOdometerKm = currentOdometerKm
                    }
                } else if (pcStartOdometerKm == 0.0) {
                    // This fills a start found after initialization, for example when PC begins
                    // later in the day; null means the last relevant event was a clear-PC.
                    pcStartOdometerKm =
                        getLastPcOdometerKmByDay(hosList, dailyToday) ?: 0.0
                }

                lastTotal = lastTotalPuDistanceKm
                // Example: 50.0 km recorded, start 1000.0, current 1030.5 gives 80.5. A zero
                // start, or a reading that did not increase, adds nothing.
                if (pcStartOdometerKm != 0.0 && pcStartOdometerKm < currentOdometerKm) {
                    lastTotal += currentOdometerKm - pcStartOdometerKm
                }

                dailyToday.canTotalPCDist = lastTotal


                // CAN-PC Threshold Reached
                val pcDistanceThresholdReached = dailyToday.canTotalPCDist >= 75.0
                // A set timestamp blocks any repeat. Past the limit, the daily is stamped and the
                // dialog gets true. With no limit on a new day, the dialog gets false once,
                // because the next run sees the updated initializeDate.
                if (dailyToday.canPCLimitReachedTs == null && (pcDistanceThresholdReached || isNewDayAfterInit)) {
                    if (pcDistanceThresholdReached) {
                        dailyToday.canPCLimitReachedTs = DateTime.now()
                        // The event is created in applicationScope and is not awaited, so this run
                        // goes on to save the daily.
                        applicationScope.launch {
                            eventFactory.createDriverClearPersonalConveyanceEvent(
                                userSession, vbusData, DateTime.now()
                            )
                        }
                    }

                    showPcDistanceNotificationDialog(pcDistanceThresholdReached)
                }

                // The daily is saved and an incremental sync is requested on every PC run, not
                // only when the limit is reached.
                driverDailyUtil.updateDaily(userSession, dailyToday)
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        } finally {
            // If the last total is less than the threshold, schedule the next check.
            if (lastTotal < 75.0) {
                // If the remaining distance to the threshold is less than 5 km, schedule a check in 1 minute.
                // Otherwise, schedule the next check regularly after PU_CALC_DISTANCE_INTERVAL.
                val delay = if ((75.0 - lastTotal) < 5.0) {
                    // Example: a total of 72.0 leaves 3.0 km, so the next check comes in one
                    // minute; a total of 60.0 waits the regular three minutes.
                    Duration.standardMinutes(1)
                } else {
                    PU_CALC_DISTANCE_INTERVAL
                }
                // Once the daily total reaches 75 km, checks continue at the regular interval
                // below. An exception or a non-PC status leaves lastTotal at
                // 0.0, so the regular interval applies.
                workerHandler.postDelayed(processDailyPersonalConveyanceRunnable, delay.millis)
            } else {
                workerHandler.postDelayed(processDailyPersonalConveyanceRunnable, PU_CALC_DISTANCE_INTERVAL.millis)
            }
        }
    }

    /**
     * Runs at start and on the first PC run after a date change, re-reading the recorded distance
     * and the PC start for the current date.
     */
    private fun initializeLastTotalPuDistance() {
        initializeDate = LocalDate.now()

        val alg = userSession.rHosAlg
        val hosList = alg.hosList
        val cache = userSession.driverDailyCache
        val dailyToday = cache.getDaily(initializeDate)

        // This is the PC distance already recorded for today: given a reading without odometer,
        // the open segment adds nothing here, as it is measured separately from pcStartOdometerKm.
        lastTotalPuDistanceKm = OdometerUtil.getTotalPCDistanceDriven(
            hosList,
            dailyToday,
            OdometerUnits.KILOMETERS,
            MutableStateFlow(VbusChangedEvent(VbusData()))
        )

        // 0.0 means no open PC start is known yet; the next run retries the lookup or uses the
        // current odometer.
        pcStartOdometerKm =
            getLastPcOdometerKmByDay(hosList, dailyToday) ?: 0.0
    }

    /**
     * Searches the day widened by two minutes on each side and takes the last active PC, clear-PC
     * or start-of-day odometer event in list order. A trailing clear-PC gives null, otherwise that
     * event's odometer, which may itself be null.
     */
    @Suppress("SameParameterValue")
    private fun getLastPcOdometerKmByDay(
        hosList: List<IDriverHistory>, dailyToday: IDriverDaily
    ): Double? {
        val dayStart = dailyToday.toStartOfDay()
        val dayEnd = dailyToday.toEndOfDay()
        val localDayInterval = Interval(
            (dayStart.minus(Duration.standardMinutes(2))),
            (dayEnd.plus(Duration.standardMinutes(2)))
        )

        val last = hosList.filter { localDayInterval.contains(it.eventTime) }
            .lastOrNull { it.isActive() && (it.eventType.isPersonalConveyance() || it.eventType.isClearPC() || it.eventType.isStartOfDayOdoRemark()) }

        return if (last?.eventType?.isClearPC() == true) null else last?.odometerKm
    }

    /**
     * Opens the limit dialog in its own task from the application context; ARG_LIMIT_REACHED tells
     * it whether the limit was reached or a new day started.
     */
    private fun showPcDistanceNotificationDialog(limitReached: Boolean) {
        val intent = Intent(appContext, PersonalConveyanceLimitActivityDialog::class.java)
        // launch activity from application context, so we have to add this FLAG to create a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("ARG_LIMIT_REACHED", limitReached)
        appContext.startActivity(intent)
    }
}
