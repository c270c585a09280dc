/*
 * Shows hours-of-service countdown clocks (cycle, shift, duty, drive and the US 30-minute break)
 * for one driver session at a time, with arrows that step through the sessions captured when the
 * fragment is created. onCreate snapshots the session list and picks an index, onCreateDialog
 * inflates and wires the views, and updateUI reloads the algorithm, user name and preferences for
 * the current index before it recomputes every clock. In lock mode the dialog can't be cancelled,
 * shows the duty status and the off-road and toll-road checkboxes, and closes when a local
 * "finish_lock_screen" broadcast arrives while it is tagged as locked. Changing either checkbox
 * goes through a confirmation dialog that launches a remark event and then flips the stored
 * preference.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.util.calcBreakTimeOffDuty
import com.solnonia.hos.util.calcCanCycleDriveHours
import com.solnonia.hos.util.calcCycleDutyRClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hos.util.label
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isExcludeDriveTime
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.ClocksDialogFragment
import com.solnonia.vtlib.util.StartBreakUtil
import com.solnonia.vtlib.util.minOf

import dagger.android.support.AndroidSupportInjection

import kotlinx.coroutines.launch

/**
 * Open so other dialogs can extend it; the timer interval and the clock colouring come from
 * ClocksDialogFragment.
 */
open class TimeRemainingClocksDialog : ClocksDialogFragment() {

    companion object {
        const val TAG_TIME_REMAINING_CLOCKS_DIALOG = "TimeRemainingClocks"
        const val TAG_LOCKED_TIME_REMAINING_CLOCKS_DIALOG = "LockedTimeRemainingClocks"

        const val KEY_DRIVER_INDEX = "KEY_DRIVER_INDEX"

        /**
         * The "is_lock" flag stored here is read back in onCreateDialog, where it decides the
         * lock-only views and whether OK is hidden.
         */
        fun newInstance(isLock: Boolean): TimeRemainingClocksDialog {
            val args = Bundle()
            args.putBoolean("is_lock", isLock)

            val instance = TimeRemainingClocksDialog().apply {
                arguments = args
            }
            if (isLock) {
                // The lock dialog can't be dismissed by back or by tapping outside.
                instance.isCancelable = false
            }
            return instance
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. It only acts when the fragment was
     * shown with the locked tag, so a normal clocks dialog ignores the broadcast.
     * dismissAllowingStateLoss avoids a failure if the broadcast arrives after the state has been
     * saved.
     */
    private val finishLockScreen = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (tag == TAG_LOCKED_TIME_REMAINING_CLOCKS_DIALOG) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * These overridden lateinit fields are first set in onCreate and reassigned in updateUI
     * whenever driverIndex moves to another session.
     */
    override lateinit var hosAlgUpdateManager: IHosAlgUpdateManager
    override lateinit var rHosAlg: RHosAlg<IDriverHistory, IUser>
    override lateinit var userPrefs: IUserPreferenceUtil
    override lateinit var username: String
    /**
     * Position in allusersessions of the driver whose clocks are shown; the arrow buttons change
     * it and onSaveInstanceState keeps it across recreation.
     */
    private var driverIndex = 0
    /**
     * A copied list, so the indexes stay stable while the dialog is open even if appState later
     * changes its own session list.
     */
    private lateinit var allusersessions: List<IUserSession>

    // UI references
    private lateinit var cbOffRoad: CheckBox
    private lateinit var cbTollRoad: CheckBox
    private lateinit var countryFlag: ImageView
    private lateinit var cycleAP: ArcProgress
    private lateinit var breakAP: ArcProgress
    private lateinit var driveAP: ArcProgress
    private lateinit var dutyAP: ArcProgress
    private lateinit var shiftAP: ArcProgress
    private lateinit var okBtn: Button
    private lateinit var coDriverLogsBtn: Button
    private lateinit var timeRemainingTitle: TextView
    private lateinit var previousDriverBtn: ImageButton
    private lateinit var nextDriverBtn: ImageButton
    private lateinit var statusTV: TextView
    private lateinit var statusTypeTV: TextView
    private lateinit var dutyStatusIcon: ImageView

    internal lateinit var eventFactory: EventFactory
    private lateinit var devicePrefs: VtDevicePreferences

    /**
     * Local copies of the off-road and toll-road preferences. They are read in onCreateDialog and
     * re-read from userPrefs after each confirmed change.
     */
    private var isOffRoad = false
    private var isTollRoad = false

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so injected members are ready before any base-class
        // setup uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        devicePrefs = appComponent.devicePrefs

        allusersessions = ArrayList(appState.allUserSessions)
        // indexOf gives -1 when the foreground session isn't in the copied list; a saved index,
        // when present, takes priority over this.
        var index = allusersessions.indexOf(appState.foregroundSession)
        savedInstanceState?.run {
            index = getInt(KEY_DRIVER_INDEX, index)
        }
        // Clamped into 0..size-1. For example, with 3 sessions a restored index of 5 becomes 2,
        // and -1 becomes 0.
        driverIndex = index.coerceIn(0, maxOf(allusersessions.size - 1, 0))
        // The dialog starts on the chosen session's algorithm, name and preferences so that
        // onCreateDialog can read them before updateUI runs.
        hosAlgUpdateManager = allusersessions[driverIndex].hosAlgUpdateManager
        rHosAlg = hosAlgUpdateManager.rHosAlg
        username = allusersessions[driverIndex].username
        userPrefs = allusersessions[driverIndex].userPrefs

        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(finishLockScreen, IntentFilter("finish_lock_screen"))

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_time_remaining_clocks, null)
        // A missing arguments bundle counts as a normal, non-lock dialog.
        val isLockDialog = arguments?.getBoolean("is_lock")
            ?: false

        // The preferences must be read here, before the checkboxes are given their initial state
        // further down.
        isOffRoad = userPrefs.isOffRoad
        isTollRoad = userPrefs.tollRoad

        breakAP = view.findViewById(R.id.break_arcprogress)
        cycleAP = view.findViewById(R.id.cycle_arcprogress)
        driveAP = view.findViewById(R.id.drive_arcprogress)
        dutyAP = view.findViewById(R.id.duty_arcprogress)
        shiftAP = view.findViewById(R.id.shift_arcprogress)
        val iftaFieldsWrapper: LinearLayout = view.findViewById(R.id.iftaFieldsWrapper)
        cbOffRoad = view.findViewById(R.id.cbOffRoad)
        cbTollRoad = view.findViewById(R.id.cbTollRoad)
        countryFlag = view.findViewById(R.id.countryFlagIV)
        statusTV = view.findViewById(R.id.statusTV)
        statusTypeTV = view.findViewById(R.id.statusTypeTV)
        timeRemainingTitle = view.findViewById(R.id.timeRemainingTitle)
        previousDriverBtn = view.findViewById(R.id.previousCoDriver)
        nextDriverBtn = view.findViewById(R.id.nextCoDriver)
        dutyStatusIcon = view.findViewById(R.id.lockScreenDutyStatusIcon)
        coDriverLogsBtn = view.findViewById(R.id.coDriverLogsBtn)
        okBtn = view.findViewById(R.id.okBtn)

        // The lock screen shows a duty-status icon tinted with the stopped colour, plus a
        // sub-label only for personal conveyance or yard moves. The normal dialog hides both the
        // icon and the status text.
        if (isLockDialog) {
            dutyStatusIcon.visibility = View.VISIBLE
            dutyStatusIcon.setColorFilter(
                ContextCompat.getColor(
                    appContext,
                    R.color.duty_status_stopped
                ), PorterDuff.Mode.MULTIPLY
            )
            statusTypeTV.visibility = if (rHosAlg.lastActiveEvent.let { it.isPersonalConveyance || it.isYardMoves }) View.VISIBLE else View.GONE
        } else {
            dutyStatusIcon.visibility = View.GONE
            statusTV.visibility = View.GONE
        }

        // The label shows the adjusted status, so personal conveyance, for example, reads as off
        // duty.
        val dutyStatus = adjustForSpecialEvents(rHosAlg.currentDutyStatusEvent.eventType)
        statusTV.text = getString(dutyStatus.label)
        statusTypeTV.text = if (rHosAlg.lastActiveEvent.isPersonalConveyance) {
            appContext.getString(R.string.scd_personal_conveyance_label)
        } else if (rHosAlg.lastActiveEvent.isYardMoves) {
            appContext.getString(R.string.scd_yard_moves_label)
        } else {
            ""
        }
        setTimerInterval(1.seconds)

        val alertDialogBuilder = AlertDialog.Builder(requireContext())

        val vbusData = vbusChangedEvents.value.vbusData

        // The co-driver logs button only makes sense when more than one session is signed in; with
        // a single session it is hidden.
        if (appState.allUserSessions.size > 1) {
            view.findViewById<Button>(R.id.coDriverLogsBtn).setOnClickListener {
                val fragmentManager = parentFragmentManager
                ManageCoDriversDialog.newInstance().show(
                    fragmentManager, ManageCoDriversDialog::class.java
                        .simpleName
                )
            }
        } else {
            view.findViewById<Button>(R.id.coDriverLogsBtn).visibility = View.GONE
        }

        // OK is hidden only for a lock dialog outside internal debug mode and off the simulator
        // vbus, which leaves the driver no way to close it by hand; every other case dismisses on
        // OK.
        if (isLockDialog &&
            !devicePrefs.isDebugModeInternal &&
            vbusData.managerName != VbusDevice.SIMULATOR.label
        ) {
            view.findViewById<Button>(R.id.okBtn).visibility = View.GONE
        } else {
            view.findViewById<Button>(R.id.okBtn).setOnClickListener {
                dismiss()
            }
        }

        // The arrows appear only when the current session has co-drivers; their enabled state is
        // set in updateUI.
        previousDriverBtn.visibility =
            if (userSession.coDrivers.isNotEmpty()) View.VISIBLE else View.GONE
        nextDriverBtn.visibility =
            if (userSession.coDrivers.isNotEmpty()) View.VISIBLE else View.GONE

        // No bounds check is needed here because updateUI disables previous at index 0 and next at
        // the last index.
        previousDriverBtn.setOnClickListener {
            driverIndex--
            updateUI()
        }
        nextDriverBtn.setOnClickListener {
            driverIndex++
            updateUI()
        }

        okBtn.setOnClickListener {
            dialog?.dismiss()
        }

        coDriverLogsBtn.setOnClickListener {
            val fragmentManager = parentFragmentManager
            ManageCoDriversDialog.newInstance().show(
                fragmentManager, ManageCoDriversDialog::class.java
                    .simpleName
            )
        }

        // The IFTA fields belong only to the lock dialog; inside it, each checkbox is also shown
        // only when its account property allows it.
        iftaFieldsWrapper.visibility = if (isLockDialog) View.VISIBLE else View.GONE

        cbOffRoad.visibility = if (acctPropUtils.showOffRoadOption) {
            View.VISIBLE
        } else {
            View.GONE
        }
        cbTollRoad.visibility = if (acctPropUtils.showTollRoadOption) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Off road and toll road exclude each other: while one is on, the other checkbox is
        // disabled. For example, with toll road on, off road starts checked false and disabled.
        cbOffRoad.isChecked = isOffRoad
        cbOffRoad.isEnabled = !isTollRoad

        cbOffRoad.setOnClickListener {
            // Keep the checkbox locked until user confirms change
            cbOffRoad.isChecked = !cbOffRoad.isChecked
            showOffRoadConfirmationDialog()
        }

        cbTollRoad.isChecked = isTollRoad
        cbTollRoad.isEnabled = !isOffRoad

        cbTollRoad.setOnClickListener {
            // Keep the checkbox locked until user confirms change
            cbTollRoad.isChecked = !cbTollRoad.isChecked
            showTollRoadConfirmationDialog()
        }

        // These listeners keep the mutual exclusion in step whenever a checkbox changes, including
        // the programmatic change made after a confirmation.
        cbTollRoad.setOnCheckedChangeListener { _, checked ->
            cbOffRoad.isEnabled = !checked
        }

        cbOffRoad.setOnCheckedChangeListener { _, isChecked ->
            cbTollRoad.isEnabled = !isChecked
        }

        // The view is set with zero spacing so the custom layout fills the alert dialog edge to
        // edge.
        val dialog = alertDialogBuilder.create()
        dialog.setView(view, 0, 0, 0, 0)
        return dialog
    }

    /**
     * Maps the status for display. Personal conveyance, agricultural operations and
     * excluded-drive-time types read as off duty, and yard moves reads as on duty. Personal
     * conveyance is tested first, so it wins if both special flags are set.
     */
    private fun adjustForSpecialEvents(dutyStatus: EventType): EventType {
        val isPersonalConveyance = rHosAlg.lastActiveEvent.isPersonalConveyance
        val isYardMoves = rHosAlg.lastActiveEvent.isYardMoves

        val res = if (isPersonalConveyance || dutyStatus.isAgriculturalOperations() || dutyStatus.isExcludeDriveTime()) {
            EventType.offDuty
        } else if (isYardMoves) {
            EventType.onDuty
        } else {
            dutyStatus
        }

        return res
    }

    /**
     * Shows a confirmation dialog allowing the user to confirm a change to their Off Road setting.
     */
    private fun showOffRoadConfirmationDialog() {
        // Title and message describe the target state: when the driver is currently off road, the
        // dialog asks about returning on road.
        val title = if (isOffRoad) {
            appContext.getString(R.string.on_road)
        } else {
            appContext.getString(R.string.scd_off_road)
        }
        val message = if (isOffRoad) {
            appContext.getString(R.string.on_road_confirmation_message)
        } else {
            appContext.getString(R.string.off_road_confirmation_message)
        }
        val confirmationDialog = ConfirmationDialog.newInstance(
            title,
            message,
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no)
        )
        confirmationDialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                val vbusData = vbusChangedEvents.value.vbusData
                // The remark event is launched in applicationScope so it can finish after this
                // dialog is gone. The preference is flipped at once, without waiting for the
                // event.
                if (isOffRoad) {
                    applicationScope.launch {
                        eventFactory.createOnRoadRemarkEvent(userSession, vbusData, DateTime.now())
                    }

                } else {
                    applicationScope.launch {
                        eventFactory.createOffRoadRemarkEvent(
                            userSession,
                            vbusData,
                            DateTime.now()
                        )
                    }
                }
                userPrefs.setOffRoad(!isOffRoad)
                // The field and the checkbox are re-read from the stored preference rather than
                // simply negated, so the UI shows whatever setOffRoad actually stored.
                isOffRoad = userPrefs.isOffRoad
                cbOffRoad.isChecked = isOffRoad
            }
        })
        confirmationDialog.show(getParentFragmentManager(), "OffOnRoadConfirmation")
    }

    /**
     * Follows the same confirm-then-apply flow as the off-road change, recording begin or end
     * toll-road remark events instead.
     */
    private fun showTollRoadConfirmationDialog() {
        val title = appContext.getString(R.string.toll_road)

        val message = if (isTollRoad) {
            appContext.getString(R.string.end_toll_road_confirmation_message)
        } else {
            appContext.getString(R.string.start_toll_road_confirmation_message)
        }
        val confirmationDialog = ConfirmationDialog.newInstance(
            title,
            message,
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no)
        )
        confirmationDialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                val vbusData = vbusChangedEvents.value.vbusData
                if (isTollRoad) {
                    applicationScope.launch {
                        eventFactory.createTollRoadEndRemarkEvent(
                            userSession,
                            vbusData,
                            DateTime.now()
                        )
                    }
                } else {
                    applicationScope.launch {
                        eventFactory.createTollRoadBeginRemarkEvent(
                            userSession,
                            vbusData,
                            DateTime.now()
                        )
                    }
                }
                // The toggle is saved and then read back, so isTollRoad and the checkbox match the
                // stored value; the checked-change listener then re-enables or disables the
                // off-road box.
                userPrefs.setTollRoad(!isTollRoad)
                isTollRoad = userPrefs.tollRoad
                cbTollRoad.isChecked = isTollRoad
            }
        })
        confirmationDialog.show(getParentFragmentManager(), "TollRoadConfirmation")
    }

    override fun onStart() {
        super.onStart()

        // The country flag is shown only when the fragment carries the locked tag.
        if (tag != TAG_LOCKED_TIME_REMAINING_CLOCKS_DIALOG) {
            countryFlag.visibility = View.GONE
        }

        // Fills every clock as soon as the dialog becomes visible.
        updateUI()
    }

    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(finishLockScreen)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the index that onCreate reads back under the same key when the fragment is
        // recreated.
        outState.putInt(KEY_DRIVER_INDEX, driverIndex)
        super.onSaveInstanceState(outState)
    }

    /**
     * Each call reloads the per-driver fields from the session at driverIndex, so the clocks
     * always follow the arrow selection.
     */
    override fun updateUI() {
        super.updateUI()

        hosAlgUpdateManager = allusersessions[driverIndex].hosAlgUpdateManager
        rHosAlg = hosAlgUpdateManager.rHosAlg
        username = allusersessions[driverIndex].username
        userPrefs = allusersessions[driverIndex].userPrefs

        // These bounds are what make the unchecked increment and decrement in the arrow listeners
        // stay within the list.
        previousDriverBtn.isEnabled = driverIndex > 0
        nextDriverBtn.isEnabled = driverIndex < allusersessions.size - 1

        // With co-drivers, the title names the driver whose clocks are shown, looked up by the
        // selected session's server id.
        timeRemainingTitle.text = if (userSession.coDrivers.isNotEmpty()) {
            String.format(
                appContext.getString(R.string.time_remaining_for),
                appComponent.userUtils.getFullName(allusersessions[driverIndex].userPrefs.userServerId)
            )
        } else {
            appContext.getString(R.string.main_hos_time_remaining)
        }

        val now = DateTime.now()
        val driverDaily = userSession.driverDailyCache.getDaily(now)
        // The driving-rule checks use today's daily record and the country of the algorithm's
        // operating zone; they decide whether the break and cycle clocks appear at all.
        val drl = DrivingRuleUtil(driverDaily, rHosAlg.operatingZone.toCountry())

        val usa30MinBreakRequired = drl.isUsa30MinBreakRequired()
        breakAP.visibility = if (usa30MinBreakRequired) View.VISIBLE else View.GONE
        val cycleResetRequired = drl.isCycleResetRequired()
        cycleAP.visibility = if (cycleResetRequired) View.VISIBLE else View.GONE
        // The shift clock is hidden for the Alberta cycle, and the duty clock appears only when
        // the preference country is Canada.
        val isAlberta = (driverDaily.getCycle(userPrefs.country) == Cycle.Alberta)
        shiftAP.visibility = if (isAlberta) View.GONE else View.VISIBLE
        dutyAP.visibility = if (userPrefs.country == Country.Canada) View.VISIBLE else View.GONE

        // Each narrower clock is capped by the broader ones through minOf on both limit and time
        // left. For example, with 10h of cycle left and 6h of shift left, the shift arc shows 6h.
        val dutyClock = rHosAlg.calcCycleDutyRClock(now)
        applyClockColor(
            appContext,
            cycleAP,
            timeMax = dutyClock.limit,
            timeLeft = dutyClock.left,
            bottomSubText = "",
            isProgressColorDynamic = false
        )

        val shiftClock = rHosAlg.calcShiftElapsedRClock(now)
        applyClockColor(
            appContext,
            shiftAP,
            timeMax = minOf(dutyClock.limit, shiftClock.limit),
            timeLeft = minOf(dutyClock.left, shiftClock.left),
            bottomSubText = "",
            isProgressColorDynamic = false
        )

        val shiftDutyClock = rHosAlg.calcShiftDutyRClock(now)
        applyClockColor(
            appContext,
            dutyAP,
            timeMax = minOf(dutyClock.limit, shiftClock.limit, shiftDutyClock.limit),
            timeLeft = minOf(dutyClock.left, shiftClock.left, shiftDutyClock.left),
            bottomSubText = "",
            isProgressColorDynamic = false
        )

        // The drive arc takes the smallest of all five clocks. For example, with shift-drive left
        // at 3h and every other clock higher, it shows 3h.
        val shiftDriveClock = rHosAlg.calcShiftDriveRClock(now)
        val cycleDriveClock = rHosAlg.calcCanCycleDriveHours(now)
        applyClockColor(
            appContext,
            driveAP,
            timeMax = minOf(
                dutyClock.limit,
                shiftClock.limit,
                shiftDutyClock.limit,
                shiftDriveClock.limit,
                cycleDriveClock.limit
            ),
            timeLeft = minOf(
                dutyClock.left,
                shiftClock.left,
                shiftDutyClock.left,
                shiftDriveClock.left,
                cycleDriveClock.left
            ),
            bottomSubText = "",
            isProgressColorDynamic = false
        )

        // Uses the raw duty status, before the special-event adjustment, so a driver in personal
        // conveyance is judged by the underlying event type here.
        val dutyStatus =
            (hosAlgUpdateManager.rHosAlg.currentDutyStatusEvent as IDriverHistory).eventType
        // setState gets false only for off duty, sleeper or waiting at site, and true for every
        // other status.
        breakAP.setState(
            !(dutyStatus == EventType.offDuty || dutyStatus == EventType.sleeper || dutyStatus == EventType.waitingAtSite)
        )
        val adjustedDutyStatus = adjustForSpecialEvents(dutyStatus)
        statusTV.text = getString(adjustedDutyStatus.label)
        statusTypeTV.text = if (rHosAlg.lastActiveEvent.isPersonalConveyance) {
            appContext.getString(R.string.scd_personal_conveyance_label)
        } else if (rHosAlg.lastActiveEvent.isYardMoves) {
            appContext.getString(R.string.scd_yard_moves_label)
        } else {
            ""
        }

        // Without a required US break the break arc stays hidden, and the icon keeps the stopped
        // tint.
        if (usa30MinBreakRequired) {
            setupBreakClock(now, driverDaily)
        } else {
            dutyStatusIcon.setColorFilter(
                ContextCompat.getColor(appContext, R.color.duty_status_stopped),
                PorterDuff.Mode.MULTIPLY
            )
        }

        // The when has no else branch, so it must cover every Country value; each country maps to
        // its flag drawable.
        val flagRes = when (userPrefs.country) {
            Country.USA -> R.drawable.ic_us_flag
            Country.Canada -> R.drawable.ic_ca_flag
            Country.Mexico -> R.drawable.ic_mx_flag
        }
        countryFlag.setImageDrawable(
            ResourcesCompat.getDrawable(
                appContext.resources,
                flagRes,
                null
            )
        )
    }

    /**
     * On a break, it counts down the break duration set in the user preferences; otherwise, it
     * counts the time until the 30-minute break is due. Time left is floored at zero so an overdue
     * clock shows 0 rather than a negative value. The colour chosen for the arc is reused to tint
     * the duty-status icon.
     */
    private fun setupBreakClock(now: DateTime, driverDaily: IDriverDaily) {
        var color = 0
        if (rHosAlg.isOnBreak()) {
            val breakClock = StartBreakUtil.adjust30MinBreakdurationClock(
                rHosAlg.calcBreakTimeOffDuty(now),
                userPrefs.breakDuration
            )
            color = applyClockColor(
                appContext,
                breakAP,
                timeMax = breakClock.limit,
                timeLeft = maxOf(breakClock.left, Duration.ZERO),
                bottomSubText = appContext.getString(R.string.apc_break_time_left_bottom_sub_text),
                isProgressColorDynamic = false
            )
        } else {
            val breakClock = rHosAlg.calcUntilUsa30MinuteBreakRClock(now)
            color = applyClockColor(
                appContext,
                breakAP,
                timeMax = breakClock.limit,
                timeLeft = maxOf(breakClock.left, Duration.ZERO),
                bottomSubText = appContext.getString(R.string.apc_break_time_till_bottom_sub_text),
                isProgressColorDynamic = false
            )
        }
        dutyStatusIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

}
