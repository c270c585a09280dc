/*
 * Extends the base HOS dashboard: after the parent inflates the view, this fragment binds its
 * navigation buttons and five arc clocks, routes their clicks through one onClick, and redraws
 * labels and clocks in updateUI. The clocks are nested, so each arc shows the smaller limit and
 * remaining time of its own clock and of every wider clock; the drive arc, for example, is capped
 * by the duty, shift and cycle clocks. The break, cycle and duty arcs are shown or hidden
 * according to the daily's driving rule and the user's country. The break arc shows either the
 * time left in an ongoing break or the time until a break is due. onCreateView must run before
 * onClick or updateUI, because the lateinit fields are set there.
 */
package com.solnonia.drivertraq.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.util.calcBreakTimeOffDuty
import com.solnonia.hos.util.calcCycleDutyRClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.label
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.util.ClocksDialogFragment
import com.solnonia.vtlib.util.StartBreakUtil
import com.solnonia.vtlib.util.VtImageTextButton
import com.solnonia.vtlib.util.minOf
import kotlin.comparisons.maxOf

class AxisHosDashboardFragment : HosDashboardFragment() {
    private lateinit var dvirBtn: VtImageTextButton
    private lateinit var historyBtn: VtImageTextButton
    private lateinit var logsBtn: VtImageTextButton
    private lateinit var optionsBtn: VtImageTextButton
    private lateinit var roadsideInspectionBtn: VtImageTextButton
    private lateinit var updateOrdersBtn: VtImageTextButton
    private lateinit var changeStatusBtn: Button
    private lateinit var switchEquipmentBtn: Button
    private lateinit var breakAP: ArcProgress
    private lateinit var cycleAP: ArcProgress
    private lateinit var driveAP: ArcProgress
    private lateinit var dutyAP: ArcProgress
    private lateinit var shiftAP: ArcProgress

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fields are set only when super returns a view; the listener calls below read them,
        // so they rely on that view being present.
        val view = super.onCreateView(inflater, container, savedInstanceState)?.apply {
            dvirBtn = findViewById(R.id.dvirBtn)
            historyBtn = findViewById(R.id.historyBtn)
            logsBtn = findViewById(R.id.logsBtn)
            optionsBtn = findViewById(R.id.optionsBtn)
            roadsideInspectionBtn = findViewById(R.id.roadsideInspectionBtn)
            updateOrdersBtn = findViewById(R.id.updateOrdersBtn)
            changeStatusBtn = findViewById(R.id.changeStatusBtn)
            switchEquipmentBtn = findViewById(R.id.btnSwitchEquipment)
            breakAP = findViewById(R.id.break_arcprogress)
            cycleAP = findViewById(R.id.cycle_arcprogress)
            driveAP = findViewById(R.id.drive_arcprogress)
            dutyAP = findViewById(R.id.duty_arcprogress)
            shiftAP = findViewById(R.id.shift_arcprogress)
        }

        // The fragment itself is the listener for every button, and onClick tells the buttons
        // apart by reference identity.
        dvirBtn.setOnClickListener(this)
        historyBtn.setOnClickListener(this)
        logsBtn.setOnClickListener(this)
        optionsBtn.setOnClickListener(this)
        roadsideInspectionBtn.setOnClickListener(this)
        updateOrdersBtn.setOnClickListener(this)
        changeStatusBtn.setOnClickListener(this)
        switchEquipmentBtn.setOnClickListener(this)

        return view
    }

    override fun onClick(v: View) {
        // The parent's handler runs first for every view, so a click that the parent also handles
        // gets both behaviours.
        super.onClick(v)

        when {
            v === dvirBtn -> {
                performDvir()
            }

            v === historyBtn -> {
                CycleRecapDialog.newInstance().show(parentFragmentManager, "HosRecapDialog")
            }

            v === logsBtn -> {
                (activity as? MainActivityDrawer)?.closeOpenLogsDrawer()
            }

            v === optionsBtn -> {
                startActivity(Intent(activity, DriverOptionActivity::class.java))
            }

            v === roadsideInspectionBtn -> {
                startActivity(Intent(requireContext(), RoadsideInspectionStartActivity::class.java))
            }

            v === updateOrdersBtn -> {
                try {
                    // The string resource is used as a package name; getLaunchIntentForPackage
                    // returns null when that package has no launchable activity, and that case
                    // shows the same error dialog as a thrown ActivityNotFoundException, under a
                    // different tag.
                    val partnerAppActivityName = getString(R.string.partner_app_navigation_launch_activity)
                    val packageManager = appContext.packageManager
                    // Open the partner app
                    val intent = packageManager.getLaunchIntentForPackage(partnerAppActivityName)
                    if (intent != null) {
                        // FLAG_ACTIVITY_NEW_TASK starts the partner app in its own task rather
                        // than on top of this fragment's activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    } else {
                        val errorMsg = getString(R.string.partner_app_navigation_error_message)
                        ErrorDialog.newInstance(errorMsg).show(parentFragmentManager, "ActivityNotFound")
                    }
                } catch (e: ActivityNotFoundException) {
                    val errorMsg = getString(R.string.partner_app_navigation_error_message)
                   ErrorDialog.newInstance(errorMsg).show(parentFragmentManager, "ActivityNotFoundError")
                   Log.e(AxisHosDashboardFragment::class.java.simpleName, e.localizedMessage!!)
                }
            }

            v === changeStatusBtn -> {
                val mainActivity = activity as? MainActivityDrawer
                // A status change is allowed when the host is not a MainActivityDrawer, or when it
                // is one and its settings drawer is closed.
                if (mainActivity == null || !mainActivity.isSettingsDrawerOpen) {
                    val currentEventType = rHosAlg.currentDutyStatusEvent.eventType
                    validateCreateNewHistoryEvent(currentEventType)
                }
            }

            v === switchEquipmentBtn -> {
                // Without ELD features this button does nothing.
                if (enableEldFeatures) {
                    val now = DateTime.now()
                    val daily = userSession.driverDailyCache.getDaily(now)
                    val dialog = SwitchEquipmentDialog.newInstance(
                        true,
                        daily.logDate,
                        true,
                        SwitchEquipmentDialog.ActionType.SWITCH
                    )
                    // Request code 6 lets the dialog return its result to this fragment through
                    // the target-fragment mechanism.
                    dialog.setTargetFragment(this, 6)
                    dialog.show(parentFragmentManager, "switchTruckDialogFragment")
                }
            }
        }
    }

    override fun updateUI() {
        val now = DateTime.now()
        val daily = userSession.driverDailyCache.getDaily(now)

        driverNameTV.text =
            userUtils.getFullName(userPrefs.userServerId)

        // With ELD off the vehicle and trailer fields show "N/A". With ELD on, a missing vehicle
        // or an empty trailer list shows the localized "none" string, and trailers are joined by
        // name with the default ", " separator, so trailers T1 and T2 show as "T1, T2".
        val vehicleText =
            if (enableEldFeatures) daily.vehicle?.name ?: appContext.resources.getString(R.string.none) else "N/A"
        vehicleIdTV.text = vehicleText

        val trailerText =
            if (enableEldFeatures) daily.trailersAttached
                .takeIf { it.isNotEmpty() }
                ?.joinToString(transform = { it.name }) ?: appContext.resources.getString(R.string.none) else "N/A"
        trailerIdTV.text = trailerText

        // The when is exhaustive over Country, so adding an enum value stops compilation here
        // until a flag is mapped.
        val countryFlag = when (userPrefs.country) {
            Country.USA -> R.drawable.ic_us_flag
            Country.Canada -> R.drawable.ic_ca_flag
            Country.Mexico -> R.drawable.ic_mx_flag
        }
        countryFlagIV.setImageDrawable(ResourcesCompat.getDrawable(
            resources,
            countryFlag,
            null
        ))
        
        val dutyStatusEvent = rHosAlg.currentDutyStatusEvent
        // The adjusted type, not the raw event type, drives both the status label and the break
        // arc state further down.
        val currentType = adjustForSpecialEvents(dutyStatusEvent.eventType)
        dutyStatusTv.text = getString(currentType.label)

        // The rule uses the algorithm's operating zone, while the duty arc below uses
        // userPrefs.country, so the two can follow different countries.
        val drvRule = DrivingRuleUtil(daily, rHosAlg.operatingZone.toCountry())

        val is30MinuteRequired = drvRule.isUsa30MinBreakRequired()
        breakAP.visibility = if (is30MinuteRequired) View.VISIBLE else View.GONE

        val isCycleResetNotificationRequired = drvRule.isCycleResetRequired()
        cycleAP.visibility = if (isCycleResetNotificationRequired) View.VISIBLE else View.GONE

        dutyAP.visibility = if (userPrefs.country == Country.Canada) View.VISIBLE else View.GONE

        // The cycle clock is the outermost. Each later arc takes the minimum limit and left of its
        // own clock and every outer one: with 10h left on cycle, 5h on shift, 6h on duty and 8h on
        // drive, both the duty arc and the drive arc show 5h left.
        val cycleClock = rHosAlg.calcCycleDutyRClock(now)
        ClocksDialogFragment.applyClockColor(appContext, cycleAP, cycleClock.limit, cycleClock.left, "", false)

        val shiftElapsedClock = rHosAlg.calcShiftElapsedRClock(now)
        ClocksDialogFragment.applyClockColor(appContext,
            shiftAP,
            minOf(cycleClock.limit, shiftElapsedClock.limit),
            minOf(cycleClock.left, shiftElapsedClock.left),
            "",
            false)

        val shiftDutyClock = rHosAlg.calcShiftDutyRClock(now)
        ClocksDialogFragment.applyClockColor(appContext,
            dutyAP,
            minOf(cycleClock.limit, shiftElapsedClock.limit, shiftDutyClock.limit),
            minOf(cycleClock.left, shiftElapsedClock.left, shiftDutyClock.left),
            "",
            false)

        val shiftDriveClock = rHosAlg.calcShiftDriveRClock(now)
        ClocksDialogFragment.applyClockColor(appContext,
            driveAP,
            minOf(cycleClock.limit, shiftElapsedClock.limit, shiftDutyClock.limit, shiftDriveClock.limit),
            minOf(cycleClock.left, shiftElapsedClock.left, shiftDutyClock.left, shiftDriveClock.left),
            "",
            false)

        // The break arc is active unless the adjusted status is off duty, sleeper or waiting at
        // site.
        breakAP.setState(!(
            currentType == EventType.offDuty ||
            currentType == EventType.sleeper ||
            currentType == EventType.waitingAtSite
        ))

        // Break clock values are computed only when the arc is visible.
        if (is30MinuteRequired) {
            setupBreakClock(now, daily)
        }
    }

    private fun setupBreakClock(now: DateTime, daily: IDriverDaily) {
        // While on a break, the arc shows the break time remaining after adjustment by
        // userPrefs.breakDuration. Otherwise it shows the time until the 30-minute break is due.
        if (rHosAlg.isOnBreak()) {
            val clockBreakDutyOff = rHosAlg.calcBreakTimeOffDuty(now)
            val clock = StartBreakUtil.adjust30MinBreakdurationClock(clockBreakDutyOff, userPrefs.breakDuration)
            val limit = clock.limit
            // Left is clamped at zero, so an overrun break shows an empty arc rather than a
            // negative time.
            val left = maxOf(clock.left, Duration.ZERO)
            val subText = resources.getString(R.string.apc_break_time_left_bottom_sub_text)
            ClocksDialogFragment.applyClockColor(appContext, breakAP, limit, left, subText, false)
        } else {
            val clock = rHosAlg.calcUntilUsa30MinuteBreakRClock(now)
            val limit = clock.limit
            // Clamped the same way, so an overdue break shows zero left.
            val left = maxOf(clock.left, Duration.ZERO)
            val subText = resources.getString(R.string.apc_break_time_till_bottom_sub_text)
            ClocksDialogFragment.applyClockColor(appContext, breakAP, limit, left, subText, false)
        }
    }
}
