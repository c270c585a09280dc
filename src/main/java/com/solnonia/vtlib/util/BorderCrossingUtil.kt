/*
 * Detects when a new location falls in a different state or province from the last known one. For
 * every user session it then records a border-crossing remark, and either asks the driver to
 * change operating zone or brings the day's cycle in line with the user's preferences.
 * checkForBorderCrossedAndUpdateRules keeps the last position and state between calls, so
 * positions must be fed to it in order, and the first known state only primes that state. The
 * companion function does the rule switching, and its result decides whether a cycle-change remark
 * and a dialog follow before the daily is saved and preferences are synced.
 */
package com.solnonia.vtlib.util

import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BorderCrossingUtil(
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverStatusSender: DriverStatusSender,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val stateBoundariesUtil: StateBoundariesUtil,
    private val syncHelper: SyncHelper
) {

    /**
     * Stored only after a crossing has been handled, so while the state stays the same these keep
     * their old values and the no-movement check compares against the last crossing point.
     */
    private var lastLatitude: Double = 0.0
    private var lastLongitude: Double = 0.0
    /**
     * Null until the first position that resolves to a known state.
     */
    private var lastState: StateCountry? = null

    /**
     * The lastLatitude and lastLongitude parameters are the newly reported position, while the
     * fields of the same name hold the previous one, hence the this. prefix below.
     */
    fun checkForBorderCrossedAndUpdateRules(
        vbusData: VbusData,
        lastLatitude: Double,
        lastLongitude: Double
    ) {
        if (this.lastLatitude == lastLatitude && this.lastLongitude == lastLongitude) {
            return
        } // Didn't move

        // A position outside every known boundary leaves all stored state untouched.
        val currState = stateBoundariesUtil.getState(lastLatitude, lastLongitude)
            ?: return // State unknown

        val prevState = lastState

        if (prevState == null || currState == prevState) {
            lastState = currState
            return
        } // State initialized or unchanged

        // Each session handles the crossing on its own, and a session that needs an operating zone
        // change skips rule switching and saving.
        for (mainUserSession in appState.allUserSessions) {

            val currentDay = mainUserSession.driverDailyCache.getDaily(DateTime.now())

            if (lastState != null) {
                // The remark is created in a coroutine, so the loop does not wait on it.
                applicationScope.launch {
                    eventFactory.createBorderCrossingRemarkEvent(
                        mainUserSession,
                        vbusData,
                        DateTime.now(),
                        currState,
                        prevState
                    )
                }

                // Background accounts also push their status at once, with caching required.
                if (mainUserSession.isBackgroundAccount()) {
                    driverStatusSender.processDriverStatusUpdates(
                        setOf(mainUserSession),
                        sendToSolnonia = true,
                        isCachingMandatory = true
                    )
                }
            }

            // Show operating zone changes
            val currOperatingZone = mainUserSession.userPrefs.operatingZone
            val newOperatingZone = when (currState.country) {
                Country.USA -> OperatingZone.USA
                Country.Mexico -> OperatingZone.Mexico
                // Only latitudes strictly above 60 map to CanadaNorth, so exactly 60.0 still maps
                // to CanadaSouth.
                Country.Canada -> if (lastLatitude > 60) {
                    OperatingZone.CanadaNorth
                } else {
                    OperatingZone.CanadaSouth
                }
            }

            if (currOperatingZone != newOperatingZone) {

                activityInitializerFactory.create(mainUserSession).sendChangeOperatingZoneDialog(
                    "",
                    currState,
                    newOperatingZone,
                    currOperatingZone,
                    mainUserSession.isForeground()
                )

            } else {
                // Switch rules accordingly
                val (rulesChanged, cycle) = switchRulesForTransitionsBetweenStates(
                    mainUserSession.userPrefs,
                    currentDay,
                    currState
                )


                // cycle is the daily's cycle before switching and newCycle is the one the
                // preferences now give, so the remark records both the old and the new cycle.
                if (rulesChanged) {
                    val newCycle = mainUserSession.userPrefs.getCycle()

                    applicationScope.launch {
                        eventFactory.createCycleChangedRemarkEvent(
                            mainUserSession,
                            vbusData,
                            DateTime.now(),
                            cycle,
                            newCycle
                        )
                    }
                }

                // Show popup if necessary
                if (mainUserSession.isForeground() && rulesChanged) {
                    activityInitializerFactory.create(mainUserSession).sendInterstateCommerceDialog()
                }

                // Save changes
                driverDailyUtil.updateDaily(mainUserSession, currentDay)
                // Runs after the daily is saved, whether or not the rules changed, so the
                // preferences always go out in an incremental sync once the zone matches.
                syncHelper.syncUserPreference(
                    SyncRequestType.INCREMENTAL_SYNC,
                    mainUserSession
                )
            }
        }

        // Reached only after a crossing was handled, including when every session was sent to the
        // zone dialog.
        this.lastLatitude = lastLatitude
        this.lastLongitude = lastLongitude
        lastState = currState
    }

    companion object {
        /**
         * Compares the daily's cycle for the country just entered with the preferred cycle for the
         * user's own country. When they differ it copies the preference into the daily, and it
         * returns whether it did so along with the daily's cycle as it was before.
         */
        fun switchRulesForTransitionsBetweenStates(
            userPrefs: IUserPreferenceUtil,
            daily: IDriverDaily,
            stateCountry: StateCountry
        ): Pair<Boolean, Cycle> {

            val cycle = daily.getCycle(stateCountry.country)
            var changed = false

            // The branch follows the user's preferred country, not the country of the state
            // entered.
            when (userPrefs.getCountry()) {
                Country.USA -> {
                    // For the USA the preference is first mapped to its federal counterpart, and
                    // that value is written to both the preferences and the daily.
                    val corresponding = DrivingRuleUtil(daily, Country.USA)
                        .getCorrespondingFederalCycle(userPrefs.cycleUsa)
                    if (cycle != corresponding) {
                        changed = true
                        userPrefs.setCycleUsa(corresponding)
                        daily.cycleUsa = corresponding
                    }
                }
                Country.Canada -> {
                    // Canada and Mexico only update the daily and leave the preferences as they
                    // are.
                    val userPreferencesCycle = userPrefs.cycleCan
                    if (cycle != userPreferencesCycle) {
                        changed = true
                        daily.cycleCan = userPreferencesCycle
                    }
                }
                Country.Mexico -> {
                    val userPreferencesCycle = userPrefs.cycleMex
                    if (cycle != userPreferencesCycle) {
                        changed = true
                        daily.cycleMex = userPreferencesCycle
                    }
                }
            }
            return Pair(changed, cycle)
        }
    }
}
