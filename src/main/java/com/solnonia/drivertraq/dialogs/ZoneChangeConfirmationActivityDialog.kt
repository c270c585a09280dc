/*
 * Asks the user to confirm an operating zone change, shows the drive limits that would apply, and
 * on "yes" applies the new zone to every user session. onCreate reads the target state/country,
 * new zone and previous zone from the launching intent and builds the title and message.
 * addAndConfigureTableView resolves the cycle for the new zone's country and passes the resulting
 * drive limits to ZoneLimitDialogUtil. onButtonClick updates each session's preferences and daily,
 * records zone and cycle events in the background, recalculates, saves and syncs. The three
 * lateinit fields are set in onCreate and must be set before the other methods run.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.util.ZoneLimitDialogUtil
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.SwitchRulesWarningDialogActivity
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.BorderCrossingUtil
import com.solnonia.vtlib.util.VtDialogActivity

import kotlinx.coroutines.launch

class ZoneChangeConfirmationActivityDialog : VtDialogActivity() {
    private lateinit var newStateCountry: StateCountry
    private lateinit var newOperatingZone: OperatingZone
    private lateinit var lastOperatingZone: OperatingZone

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        // The launching intent must carry all three keys: missing extras fail the `!!`, and a
        // missing key makes the cast throw.
        newStateCountry = extras!!.getSerializable(ARG_NEW_STATE_COUNTRY) as StateCountry
        newOperatingZone = extras.getSerializable(ARG_NEW_OPERATING_ZONE) as OperatingZone
        lastOperatingZone = extras.getSerializable(ARG_LAST_OPERATING_ZONE) as OperatingZone

        // The format string's first placeholder gets the previous zone and the second gets the new
        // one.
        val zoneChangeMsg = String.format(
            appContext.getString(R.string.operation_zone_change_dialog_msg),
            lastOperatingZone,
            newOperatingZone
        )

        // In HOS3 mode with several sessions, the title names every driver, joined by the default
        // ", " separator (for example "amy, bob"). Otherwise it names only the current session's
        // user.
        val userName = if (appComponent.devicePrefs.appTypeIntegration.isHos3 && appState.allUserSessions.size > 1) {
            appState.allUserSessions.joinToString { it.username }
        } else {
            userSession.username
        }
        val title = String.format(appContext.getString(R.string.operating_zone_dialog_title), userName)

        setDialogTitle(title)
        // The user must pick yes or no. Touching outside the dialog does not dismiss it.
        setFinishOnTouchOutside(false)
        addAndConfigureTableView(zoneChangeMsg)
        setPositiveButton(appContext.getString(R.string.yes), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
    }

    private fun addAndConfigureTableView(zoneChangeMsg: String) {
        val tableView = layoutInflater.inflate(R.layout.layout_dialog_limit_operating_zone, null)

        val driverMessageTv = tableView.findViewById<TextView>(R.id.messageTv)
        driverMessageTv.text = zoneChangeMsg
        driverMessageTv.visibility = View.VISIBLE

        // The same inflated view is handed to ZoneLimitDialogUtil below, so it must be the
        // dialog's custom view.
        customView = tableView

        val currentDateTime = DateTime.now()
        val driverDaily = userSession.driverDailyCache.getDaily(currentDateTime)

        val currentOperatingZoneCountry = newOperatingZone.toCountry()
        // The limits come from the current session's preferences only. USA and Mexico map the
        // stored cycle to its federal equivalent. Canada maps the Canadian cycle per zone. This
        // `when` has no else branch, so each Country value needs a branch.
        val corresFedCycle = when (currentOperatingZoneCountry) {
            Country.USA -> {
                DrivingRuleUtil(
                    driverDaily,
                    userSession.userPrefs.country
                ).getCorrespondingFederalCycle(userSession.userPrefs.cycleUsa)
            }

            Country.Canada -> {
                DrivingRuleUtil(
                    driverDaily,
                    userSession.userPrefs.country
                ).getCanCorrespondingCyclePerZone(
                    userSession.userPrefs.cycleCan,
                    newOperatingZone
                )
            }

            Country.Mexico -> {
                DrivingRuleUtil(
                    driverDaily,
                    userSession.userPrefs.country
                ).getCorrespondingFederalCycle(userSession.userPrefs.cycleMex)
            }
        }

        val driveLimits = RDriveLimits.getDriveLimits(
            userPrefs.cargo,
            corresFedCycle
        )
        // The instance is not kept. Only its constructor runs, with the country, the limits and
        // the inflated view.
        ZoneLimitDialogUtil(this, newStateCountry.country, driveLimits, tableView)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            val driverDailyUtil = appComponent.driverDailyUtil
            val eventFactory = appComponent.eventFactory
            val syncHelper = appComponent.syncHelper

            // Throws if the stream's current value is not a VbusChangedEvent. That value is shared
            // by every session's events below.
            val vbuseChangedEvent = vbusChangedEvents.value as VbusChangedEvent
            val vbusData = vbuseChangedEvent.vbusData


            // Inside the loop, `userSession` is the loop variable and shadows the activity's own
            // session.
            for (userSession in appState.allUserSessions) {
                val currentDateTime = DateTime.now()
                val driverDaily = userSession.driverDailyCache.getDaily(currentDateTime)
                // Captured before the border-crossing switch can change the cycle, so the remark
                // check below compares against the pre-confirmation cycle.
                val lastCycle = userSession.userPrefs.cycle
                // The zone is set on both the preferences and the daily before the switch call,
                // which receives both.
                userSession.userPrefs.operatingZone = newOperatingZone
                driverDaily.operatingZone = newOperatingZone

                // Only the first element of the returned pair is used. It decides whether the
                // rules-switch warning is shown.
                val (switchPreviousOverride, _) = BorderCrossingUtil.switchRulesForTransitionsBetweenStates(
                    userPrefs = userSession.userPrefs,
                    daily = driverDaily,
                    stateCountry = newStateCountry
                )

                val currentCycle = userSession.userPrefs.cycle

                if (userSession.isForeground && switchPreviousOverride) {
                    val intent = Intent(appContext, SwitchRulesWarningDialogActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    appContext.startActivity(intent)
                }

                // Runs on the application scope, so it can outlive this dialog after it finishes.
                // Zones other than the four listed record no event.
                applicationScope.launch {
                    when (newOperatingZone) {
                        OperatingZone.CanadaSouth -> eventFactory.createOperatingZoneCanSouthEvent(
                            session = userSession,
                            vbusData = vbusData,
                            eventTime = DateTime.now(),
                        )

                        OperatingZone.CanadaNorth -> eventFactory.createOperatingZoneCanNorthEvent(
                            session = userSession,
                            vbusData = vbusData,
                            eventTime = DateTime.now(),
                        )

                        OperatingZone.USA -> eventFactory.createOperatingZoneUSAEvent(
                            session = userSession,
                            vbusData = vbusData,
                            eventTime = DateTime.now(),
                        )

                        OperatingZone.Mexico -> eventFactory.createOperatingZoneMexEvent(
                            session = userSession,
                            vbusData = vbusData,
                            eventTime = DateTime.now(),
                        )

                        else -> null
                    }
                }
                // Starts as the cycle after the switch. For a Canadian zone, it becomes the zone's
                // corresponding cycle only when that differs from the stored cycleCan. Example: if
                // cycleCan is X and the zone maps to Y, this becomes Y; if the zone maps to X, it
                // stays at currentCycle.
                var canUsCycleChange: Cycle = currentCycle
                if (newOperatingZone.isCanada) {
                    val driversCycleCorrThisZone = DrivingRuleUtil(driverDaily, userSession.userPrefs.country).getCanCorrespondingCyclePerZone(userSession.userPrefs.cycleCan, newOperatingZone)
                    val isCanadaAdverseDriving = userSession.userPrefs.cycleCan != driversCycleCorrThisZone

                    if (isCanadaAdverseDriving) {
                        canUsCycleChange = driversCycleCorrThisZone
                    }
                    // Assigned even when unchanged, so the preferences and the daily always hold
                    // the zone's Canadian cycle.
                    userSession.userPrefs.cycleCan = driversCycleCorrThisZone
                    driverDaily.setCycle(driversCycleCorrThisZone)
                }
                // Runs after every preference and daily change for this session, so the
                // recalculation sees the new zone and cycle.
                userSession.hosAlgUpdateManager.recalcAfterPreferenceChanges(DateTime.now())

                // A cycle-change remark is recorded only when the final cycle differs from the one
                // held before confirmation.
                if (lastCycle != canUsCycleChange) {
                    applicationScope.launch {
                        eventFactory.createCycleChangedRemarkEvent(
                            session = userSession,
                            vbusData = vbusData,
                            eventTime = DateTime.now(),
                            oldCycle = lastCycle,
                            newCycle = canUsCycleChange
                        )
                    }
                }

                // The daily is saved before the preference sync for each session.
                driverDailyUtil.updateDaily(userSession, driverDaily)
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
        // Both buttons reach the base handler. "No" changes nothing and only falls through to it.
        super.onButtonClick(v, which)
    }

    /**
     * Intent extra keys that callers must fill before starting this dialog.
     */
    companion object {
        const val ARG_NEW_OPERATING_ZONE = "ARG_NEW_OPERATING_ZONE"
        const val ARG_LAST_OPERATING_ZONE = "ARG_LAST_OPERATING_ZONE"
        const val ARG_NEW_STATE_COUNTRY = "ARG_NEW_STATE_COUNTRY"
    }
}
