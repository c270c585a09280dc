/*
 * Shows one log day of the driver's duty history and lets the driver create or edit events on the
 * day's grid. Any change to the view model's historyList, and a one-minute Handler timer while
 * resumed, calls updateUI. It clips the day's history to the beginTime..endTime window, adds
 * Canadian certification entries and rebuilds the grid, the expandable event list, violations,
 * exceptions and co-driver chips. Editing starts in launchGridViewEdit,
 * launchAnnotateIncorrectDriving or forwardToEditHistory, which fill the edit* fields and
 * historyToEdit and then call updateEditingHandles to switch the screen into grid editing. The
 * save button validates those fields and hands them to the view model; binding exists only between
 * onCreateView and onDestroyView.
 */
package com.solnonia.drivertraq.viewlog

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TableRow
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.chip.Chip
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.AnnotationDialog
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.EditReasonDialog
import com.solnonia.drivertraq.dialogs.HistoryChangeDialog
import com.solnonia.drivertraq.dialogs.ReassignDrivingTimeDialog
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.drivertraq.util.EditReasonArrayAdapter
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.getCertificationEventForLogDay
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.isCalculationType
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.isDoingSplitSleeper
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.getInactiveSubHistory
import com.solnonia.hos.util.isAnnotateEditOnly
import com.solnonia.hos.util.isChildHistory
import com.solnonia.hos.util.label
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.CanOffDutyDeferDay
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isActive
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isCertificationType
import com.solnonia.hos_rules.model.isCycleChanged
import com.solnonia.hos_rules.model.isDay2
import com.solnonia.hos_rules.model.isDiagnostic
import com.solnonia.hos_rules.model.isDiagnosticClear
import com.solnonia.hos_rules.model.isExceptionType
import com.solnonia.hos_rules.model.isExcludeDriveTime
import com.solnonia.hos_rules.model.isInter
import com.solnonia.hos_rules.model.isInterRP
import com.solnonia.hos_rules.model.isLogin
import com.solnonia.hos_rules.model.isLogout
import com.solnonia.hos_rules.model.isMalfunction
import com.solnonia.hos_rules.model.isMalfunctionClear
import com.solnonia.hos_rules.model.isPowerOff
import com.solnonia.hos_rules.model.isPowerOffRP
import com.solnonia.hos_rules.model.isPowerOn
import com.solnonia.hos_rules.model.isPowerOnRP
import com.solnonia.hos_rules.model.isUSA
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.PeriodFormatterBuilder
import com.solnonia.hos_rules.time.hours
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.databinding.FragmentViewLogBinding
import com.solnonia.vtlib.databinding.ListRowViewLogBinding
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DriverLogViolationIcon
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import com.solnonia.vtlib.util.extensions.toSpanned
import com.solnonia.vtlib.util.formatTime
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf
import com.solnonia.vtlib.view.WrapContentLinearLayoutManager

import dagger.android.support.AndroidSupportInjection

import java.util.Locale

import javax.inject.Inject

import kotlin.math.roundToInt
import kotlin.properties.Delegates

/**
 * Handler.Callback drives the per-minute refresh, GridView.IGridViewListener receives the grid's
 * selection, creation and handle callbacks, OnTimeSetDialogListener receives the begin and end
 * times picked for the handles, and VtOnItemSelectedListener receives the edit-reason spinner
 * selection.
 */
class ViewLogFragment : VtFragment(), Handler.Callback, ExpandableListView.OnGroupClickListener, VtOnItemSelectedListener,
    TimePickerDialogFragment.OnTimeSetDialogListener, GridView.IGridViewListener {

    /**
     * Injected in onAttach before the view model delegate below is first read; reading the view
     * model earlier would hit an uninitialized lateinit.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily by the injected factory; the first access is in onAttach, after
     * AndroidSupportInjection.inject has set viewModelFactory.
     */
    private val logFragmentViewModel: LogFragmentViewModel by viewModels{ viewModelFactory }

    /**
     * Bound to this fragment as its callback, so every message on it ends in handleMessage; only
     * message 0 is ever sent, by startTimer and handleMessage.
     */
    private val handler = Handler(this)
    /**
     * True while the editing panel replaces the event list; only updateEditingHandles writes it,
     * and updateUI, the time pickers and the observable editEventType read it.
     */
    private var onGridEditing = false
    /**
     * Time at which grid editing was last entered; validation passes it to isBetweenAutoDriving,
     * and leaving edit mode keeps the old value.
     */
    private var onGridEditingTimestamp = DateTime.now()
    /**
     * Rebuilt on every updateUI; onSelectedHistoryChanged and launchAnnotateIncorrectDriving read
     * it, so updateUI must have run once with a loaded history before those are used.
     */
    private lateinit var logExpandableAdapter: ViewLogRecyclerAdapter
    private var is24HoursFormat: Boolean = false
    private lateinit var dlViolationCircle: DriverLogViolationIcon
    /**
     * Filled in updateDisplayItems and read afterwards by updateViolationsForDay in the same
     * updateUI pass.
     */
    private lateinit var allViolations: List<IRDriverViolation>
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var equipmentUtil: EquipmentUtil
    /**
     * Null means the editing panel creates a new event; non-null means save, deactivate,
     * reactivate or delete act on this history. Every branch of the edit buttons clears it again.
     */
    private var historyToEdit: IDriverHistory? = null
    /**
     * beginTime and endTime bound the shown day; setBeginAndEndTime sets them at the start of each
     * updateUI, and list rows, violations and the annotate defaults clip to them.
     */
    private lateinit var beginTime: DateTime
    private lateinit var endTime: DateTime
    /**
     * Log day on screen; it comes from the viewDate argument or from today in onCreate, and the
     * arrow buttons move it one day at a time but never past today.
     */
    private lateinit var editDate: LocalDate
    private var editLocation: String = ""
    /**
     * Position of the event being edited, NaN until an event is loaded; the location watcher
     * replaces both with the manual-entry marker unless they hold the e-malfunction marker.
     */
    private var editLatitude: Double = Double.NaN
    private var editLongitude: Double = Double.NaN
    /**
     * Text of the chosen edit reason; the "select reason" placeholder string means none was chosen
     * and fails validation in ELD mode.
     */
    private var editReason: String = ""
    private var editNote: String = ""
    private var editNote2: List<String> = listOf()
    /**
     * Odometer in kilometres without the equipment offset; updateEditingHandles adds the offset
     * and converts to the user's units for display, and validation converts the typed value back.
     */
    private var editOdometerKm: Double = 0.0
    /**
     * Starts as Manual, is copied from the edited history and is set back to Manual once the typed
     * odometer differs from the loaded one.
     */
    internal var editOdometerSource: OdometerSource? = OdometerSource.Manual
    /**
     * Kept so the next updateEditingHandles can remove it before rewriting the field; otherwise
     * the programmatic setText would fire it and each call would stack another watcher.
     */
    private var editOdometerWatcher: VtTextWatcher? = null
    private lateinit var annotationUtil: AnnotationUtil
    private lateinit var regulationMode: RegulationMode
    private lateinit var editReasonAdapter: EditReasonArrayAdapter
    private lateinit var country: Country
    /**
     * Null before onCreateView and after onDestroyView; the binding getter throws with a null
     * pointer exception in those states.
     */
    private var _binding: FragmentViewLogBinding? = null

    internal val binding get() = _binding!!

    /**
     * The grid view stores the handle times, so this and rightHandleTs read and write it directly
     * and the grid and the fragment always see the same values.
     */
    private var leftHandleTs: DateTime
        get() = binding.gridView.leftHandleTs
        set(value) {
            binding.gridView.leftHandleTs = value
        }

    private var rightHandleTs: DateTime
        get() = binding.gridView.rightHandleTs
        set(value) {
            binding.gridView.rightHandleTs = value
        }

    /**
     * Every assignment keeps the status radio group in step: null unchecks it, and a type checks
     * its button only while grid editing. The radio listener also assigns this property, so a tap
     * on a button feeds back through here.
     */
    private var editEventType: EventType? by Delegates.observable<EventType?>(null) { _, _, eventType ->
        if (eventType == null) {
            // clearCheck fires the listener with -1, which sets the type to null again; only a
            // checked group is cleared, so that stops here.
            if (binding.statusRadioGroup.checkedRadioButtonId != -1) binding.statusRadioGroup.clearCheck()
        } else if (onGridEditing) {
            setSelectedStatusButton()
        }
    }

    /**
     * Looked up again in the driver daily cache on each read, so every use sees the current daily
     * for editDate; updateUI reads it many times in one pass.
     */
    private val dailyForEditDate: IDriverDaily
        get() = userSession.driverDailyCache.getDaily(editDate)

    /**
     * Written only through onSelectedHistoryChanged, which also refreshes the list and the grid so
     * both show the same selection.
     */
    override var selectedHistory: IDriverHistory? = null
        private set

    /**
     * Rebuilds the reason spinner with the placeholder first and selects the given reason, matched
     * case-insensitively. For example, with enabled reasons [A, B] and "Typed" the list becomes
     * [placeholder, Typed, A, B] with index 1 selected; with "b" it is [placeholder, A, B] with
     * index 2; a blank reason selects index 0.
     */
    private fun updateHistoryChangeReasonSp(selectedReason: String) {
        // A blank selected reason resets the spinner to the "Select reason" item.
        val editReasonList = driverHistoryReasonCodes.apply {
            // Add Select reason item to History Edit Reason spinner
            add(0, EditReason(appContext.getString(R.string.select_reason_for_edit)))
            // Leaves only the apply block, so the adapter below is still built with just the
            // placeholder added.
            if (selectedReason.isBlank()) {
                return@apply
            }
            // A reason that is not in the list goes right after the "Select reason" item.
            if (none { it.reason.equals(selectedReason, true) }) {
                add(1, EditReason(selectedReason))
            }
        }

        // A new adapter is built on every call because the reason list differs with the selected
        // reason.
        editReasonAdapter =
            EditReasonArrayAdapter(
                requireContext(),
                R.layout.lesspadding_spinner_item, android.R.id.text1, editReasonList, devicePrefs
            )
        binding.historyChangeReasonSp.adapter = editReasonAdapter
        // setSelection can call onItemSelected, which copies the selected reason into editReason.
        binding.historyChangeReasonSp.setSelection(
            if (selectedReason.isBlank()) 0
            else editReasonList.indexOfFirst { it.reason.equals(selectedReason, true) })
    }

    /**
     * The enabled driver history edit reasons.
     */
    private val driverHistoryReasonCodes: MutableList<EditReason>
        get() = acctPropUtils.historyEditReasons.filter { it.isEnabled }.toMutableList()

    /**
     * Clears the co-driver chips and adds one chip per co-driver of the day; the section is hidden
     * when the day has none.
     */
    private fun updateCoDriverForDay(day: IDriverDaily) {
        var coDriver = ""
        binding.chipGroupCoDrivers.removeAllViews()
        // CoDriver
        if (day.coDrivers.isNotEmpty()) {
            binding.llCoDrivers.visibility = View.VISIBLE

            day.coDrivers.forEach {
                // The themed context gives each chip the Material entry-chip style.
                val chip = Chip(ContextThemeWrapper(requireContext(), R.style.Widget_MaterialComponents_Chip_Entry))
                chip.text = it.fullName
                binding.chipGroupCoDrivers.addView(chip)
            }
        } else {
            binding.llCoDrivers.visibility = View.GONE

             coDriver =  day.coDrivers.joinToString(", ") { it.fullName }
        }
    }

    /**
     * Injection runs before super.onAttach so the factory exists before any view model access.
     * Observers are removed first because the retained instance can attach again, and a second
     * observer would run updateUI twice per change. The fragment is the lifecycle owner, so
     * LiveData only delivers while it is at least started, which is after onViewCreated.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        logFragmentViewModel.historyList.removeObservers(this)
        logFragmentViewModel.historyList.observe(this) {
            updateUI()
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set the soft input mode to adjust resize to avoid the soft keyboard covering the EditText
        requireActivity().window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                //  SOFT_INPUT_STATE_HIDDEN means that the soft keyboard is hidden by default
                or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The instance survives configuration changes, so editDate and the edit fields persist
        // while the view and binding are rebuilt.
        retainInstance = true
        appComponent.driverCalcDbHelper
        devicePrefs = appComponent.devicePrefs

        equipmentUtil = appComponent.equipmentUtil

        val vehicle = appComponent.applicationState.selectedVehicle
        // Without a selected vehicle the screen behaves as ELD.
        regulationMode = vehicle?.regulationMode ?: RegulationMode.ELD

        // newInstance writes the date as a string under "viewDate"; when it is missing, the day
        // comes from rHosAlg.toLocalDate(now), the algorithm's own day boundary.
        val today = arguments?.getString("viewDate")
        editDate = if (today != null) LocalDate(today) else rHosAlg.toLocalDate(DateTime.now())

        country = userPrefs.country
        // The clock style is read once per instance; the pickers, labels and row times all use
        // this value.
        is24HoursFormat = DateFormat.is24HourFormat(appContext)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  {
        // Inflated with attachToParent false because the fragment manager adds the root view
        // itself.
        _binding = FragmentViewLogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Wires every listener and builds annotationUtil. No refresh happens here; the first updateUI
     * comes from onResume or the historyList observer, both after this method, so annotationUtil
     * and gridView are ready by then.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ELD logs show an odometer column, other modes show distance driven.
        binding.headerMileageLabel.text = if (RegulationMode.ELD == regulationMode) appContext.getString(R.string.dl_odometer) else appContext.getString(R.string.dl_distance_driven)
        binding.fabAnnotateIncorrectDrivingButton.setOnClickListener(newEventOnClickListener)
        // The annotate-driving action needs both the account feature and a US operating zone.
        binding.fabAnnotateIncorrectDrivingButton.visibility =
            if (acctPropUtils.annotateDrivingFeatureEnabled && userPrefs.operatingZone.isUSA) View.VISIBLE else View.GONE
        binding.fabChangeCurrentDutyButton.setOnClickListener(newEventOnClickListener)
        // Creating events needs driver editing enabled in both the user preferences and the
        // account properties.
        binding.fabCreateDutyButton.visibility =
            if (userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled) View.VISIBLE else View.GONE
        binding.fabCreateDutyButton.setOnClickListener(newEventOnClickListener)
        binding.fabRemarkButton.setOnClickListener(newEventOnClickListener)
        binding.fabExceptionButton.setOnClickListener(newEventOnClickListener)
        binding.fabCanDeferOffDutyHoursButton.setOnClickListener(newEventOnClickListener)
        // The off-duty deferral action exists only for the Canadian operating zone.
        binding.fabCanDeferOffDutyHoursButton.visibility = if (!userPrefs.operatingZone.isCanada) View.GONE else View.VISIBLE
        binding.fabMenu.setClosedOnTouchOutside(true)
        // Runs before the first refresh so the menu already fits the day being shown.
        updateButtonVisibilityForDaily(dailyForEditDate)
        binding.viewLogLeftArrowIB.setOnClickListener(dayArrowsAtTopOfScreenClickListener)
        binding.viewLogRightArrowIB.setOnClickListener(dayArrowsAtTopOfScreenClickListener)

        binding.gridView.gridViewListener = this
        dlViolationCircle = DriverLogViolationIcon()

        binding.list.isClickable = true
        binding.showAllEventsCheckbox.isChecked = userPrefs.isShowAllEvents

        // The preference is saved before refreshing, because updateUI reads isShowAllEvents to
        // decide whether history is filtered.
        binding.showAllEventsCheckbox.setOnClickListener { (it as CheckBox).let { checkbox ->
                userPrefs.isShowAllEvents = checkbox.isChecked
                updateUI()
            }
        }
        
        binding.historyChangeReasonSp.onItemSelectedListener = this

        binding.editOnGridLeftHandleTimeTv.setOnClickListener {
            // Request code 3 marks the begin time; onTimeSet treats 3 as begin and any other code,
            // here 4, as end.
            val leftTimeDialog = TimePickerDialogFragment.newInstance("Begin Time", leftHandleTs.hourOfDay, leftHandleTs.minuteOfHour, is24HoursFormat)
            leftTimeDialog.setTargetFragment(this@ViewLogFragment, 3)
            leftTimeDialog.show(parentFragmentManager, null)
        }

        binding.editOnGridRightHandleTimeTv.setOnClickListener {
            val rightTimeDialog = TimePickerDialogFragment.newInstance("End Time", rightHandleTs.hourOfDay, rightHandleTs.minuteOfHour, is24HoursFormat)
            rightTimeDialog.setTargetFragment(this@ViewLogFragment, 4)
            rightTimeDialog.show(parentFragmentManager, null)
        }

        // Manual edits to the location field mark the position as manually entered
        binding.editEventLocationEt.addTextChangedListener(object : VtTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any text change, typed or from setText, marks the position as manually entered
                // unless the position already carries the e-malfunction marker.
                if (editLatitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                    && editLongitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                ) {
                    editLatitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                    editLongitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                }
            }
        })
        // The status buttons write editEventType through radioGroupCheckChangeListener.
        binding.statusRadioGroup.setOnCheckedChangeListener(radioGroupCheckChangeListener)
        // All five edit buttons share one listener, which tells them apart by view id.
        binding.editHistoryCancelBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistorySaveBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistoryDeActivateBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistoryDeleteBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistoryReActivateBtn.setOnClickListener(activateCancelSaveOnClickListener)

        // Binds the two annotation inputs; initAnnotations without a type sets them up before any
        // event type is chosen.
        annotationUtil = AnnotationUtil(requireContext(), acctPropUtils, devicePrefs, binding.annotationOneATV,
            binding.annotationTwoATV, binding.annotationTwoWrapper)
        annotationUtil.initAnnotations()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree; the retained fragment outlives it.
        _binding = null
    }
    override fun onResume() {
        super.onResume()

        // Refreshes, starts the timer and re-applies the editing state, since the retained
        // fragment may come back in grid-editing mode with a new view.
        updateUI()
        startTimer()
        updateEditingHandles(onGridEditing, leftHandleTs, rightHandleTs)
    }

    override fun onPause() {
        super.onPause()
        // Stopping here means no timed updateUI runs while the fragment is paused or its view is
        // gone.
        stopTimer()
    }

    /**
     * Also runs on setSelection from updateHistoryChangeReasonSp. Choosing the "Other" entry opens
     * a dialog whose typed reason is then inserted into the spinner and selected.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (parent?.id == R.id.historyChangeReasonSp) {
            val reason = parent.getItemAtPosition(position) as EditReason
            editReason = reason.reason

            // Show the dialog to type a reason if the item selected is Other
            if (editReason.equals(appContext.getString(R.string.other_reason), true)) {
                showEditReasonDialog()
            }
        }
    }

    /**
     * Leaves grid editing on back press. Returns `true` if the event was handled.
     */
    fun onBackPressed(): Boolean {
        // Back leaves grid editing without saving: the selection is cleared, the handles are
        // hidden and the list returns; outside editing the caller handles back itself.
        if (onGridEditing) {
            onSelectedHistoryChanged(null)
            updateEditingHandles(false, leftHandleTs, rightHandleTs)
            updateUI()
            return true
        }

        return false
    }

    /**
     * Maps the edit type to its radio button; any other type passes -1, which makes RadioGroup
     * clear its check.
     */
    private fun setSelectedStatusButton() {
        binding.statusRadioGroup.check(when (editEventType) {
            EventType.offDuty -> binding.offDutyEventCv.id
            EventType.sleeper -> binding.sleeperEventCv.id
            EventType.driving -> binding.drivingEventCv.id
            EventType.onDuty -> binding.onDutyEventCv.id
            EventType.waitingAtSite -> binding.waitingAtWellEventCv.id
            else -> -1
        })
    }

    /**
     * An existing dialog found by tag, for example after a rotation, is reused and gets the
     * listener again, and only a missing dialog is shown. Confirming puts the typed reason into
     * the spinner; cancelling resets the spinner to the placeholder.
     */
    private fun showEditReasonDialog() {
        val otherDialog = parentFragmentManager.findFragmentByTag("EditReasonDialog") as EditReasonDialog?
            ?: EditReasonDialog.newInstance()

        otherDialog.setEditReasonDialogListener(object : EditReasonDialog.EditReasonDialogListener {
            override fun onPositiveClick(editReason: String) {
                updateHistoryChangeReasonSp(editReason)
            }

            override fun onNegativeClick() {
                updateHistoryChangeReasonSp("")
            }
        })

        if (parentFragmentManager.findFragmentByTag("EditReasonDialog") == null) {
            otherDialog.show(parentFragmentManager, "EditReasonDialog")
        }
    }

    /**
     * Left goes back one day and drops any edit in progress. Right goes forward; at today the next
     * day is clamped back to today and the edit state is kept. For example, tapping right on today
     * gives tomorrow, which is later than today, so editDate returns to today.
     */
    private val dayArrowsAtTopOfScreenClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.viewLogLeftArrowIB -> {
                    editDate = editDate.minusDays(1)
                    historyToEdit = null
                    selectedHistory = null
                    updateEditingHandles(false, leftHandleTs, rightHandleTs)
                }
                R.id.viewLogRightArrowIB -> {
                    editDate = editDate.plusDays(1)
                    if (editDate > rHosAlg.toLocalDate(DateTime.now())) {
                        editDate = rHosAlg.toLocalDate(DateTime.now())
                    } else {
                        historyToEdit = null
                        selectedHistory = null
                        updateEditingHandles(false, leftHandleTs, rightHandleTs)
                        binding.gridView.setShowHandles(false)
                    }
                }
            }

            // The menu button may be hidden by updateEditingHandles, so it is shown again after
            // leaving editing.
            binding.fabMenu.showMenuButton(true)
            updateUI()
        }
    }

    /**
     * The uncertify prompt is given editDate; new events can only be added to an uncertified day.
     */
    private fun uncertifyLog() {
        ConfirmUncertifyDialog.newInstance(editDate)
            .show(parentFragmentManager, "ConfirmUncertifyDialog")
    }

    /**
     * Results from target-fragment dialogs; -1 is Activity.RESULT_OK. Code 1 is the add-exception
     * dialog, code 2 is the delete confirmation, which returns the id under "history_to_delete",
     * and -1L is used when the id is missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> {
                if (resultCode == -1) {
                    Toast.makeText(activity, getString(R.string.alert_exception_saved), Toast.LENGTH_LONG).show()
                }
            }
            2 -> {
                if (resultCode == -1) {
                    val historyIdToDelete = data?.getLongExtra("history_to_delete", -1L) ?: -1L
                    EldEventActions(userSession).deleteHistory(historyIdToDelete)
                    Toast.makeText(activity, getString(R.string.deleted_event), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * The checks run in order: a double tap is ignored, a certified day asks to uncertify instead
     * of acting, and on Canadian personal conveyance the yard-move/personal-conveyance dialog
     * comes first. Only then does the menu close and the tapped action start.
     */
    private val newEventOnClickListener = View.OnClickListener { v ->
        if (DoubleTapButtonHelper.isDoubleClicked()) {
            return@OnClickListener
        }

        if (dailyForEditDate.certified) {
            uncertifyLog()
            return@OnClickListener
        }

        // Checks the current duty status, not the status of the shown day.
        if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance && userPrefs.operatingZone.isCanada) {
            appComponent.appUtils.showDisableYmPcDialog(
                appContext,
                userSession,
                regulationMode,
                parentFragmentManager
            )
            return@OnClickListener
        }

        binding.fabMenu.close(false)

        when (v.id) {
            R.id.fabCanDeferOffDutyHoursButton -> launchCanDeferOffDutyHours(dailyForEditDate)
            R.id.fabAnnotateIncorrectDrivingButton -> launchAnnotateIncorrectDriving(dailyForEditDate)
            R.id.fabChangeCurrentDutyButton -> launchChangeStatusDialog()
            R.id.fabCreateDutyButton -> launchGridViewEdit(dailyForEditDate)
            R.id.fabRemarkButton -> {
                AddRemarkDialog.newInstance(editDate).show(parentFragmentManager, null)
            }
            R.id.fabExceptionButton -> {
                val dialog = AddExceptionDialog.newInstance(getString(R.string.add_exception), editDate)
                // Request code 1 routes the dialog's result to onActivityResult, which shows the
                // saved toast.
                dialog.setTargetFragment(this@ViewLogFragment, 1)
                dialog.show(parentFragmentManager, "AddException")
            }
        }
    }

    /**
     * Deferral is refused when the day is in a split sleeper or the cargo and cycle limits allow
     * no deferral; otherwise the deferral dialog opens for that log date.
     */
    private fun launchCanDeferOffDutyHours(daily: IDriverDaily) {
        val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        if (rHosAlg.hosList.isDoingSplitSleeper(daily)) {
            val errorMessage = appContext.getString(R.string.error_split_sleeper)
            ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, null)
        } else if (!driveLimits.isAbleToDeferOffDuty) {
            val errorMessage = appContext.getString(R.string.error_no_ability_to_defer_off_duty)
            ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, null)
        } else {
            CanOffDutyDeferralDialog.newInstance(daily.logDate)
                .show(parentFragmentManager, "CanOffDutyDeferralDialog")
        }
    }

    /**
     * Every branch except a failed save falls through to the tail, which clears historyToEdit,
     * leaves grid editing and refreshes. A failed save returns early and keeps the panel open so
     * the driver can correct it.
     */
    private val activateCancelSaveOnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.editHistoryDeActivateBtn -> {
                    logFragmentViewModel.deActivateBtnPushed(historyToEdit)
                    Toast.makeText(appContext, getString(R.string.alert_event_made_inactive), Toast.LENGTH_SHORT).show()
                }
                R.id.editHistoryReActivateBtn -> {
                    logFragmentViewModel.reActivateBtnPushed(historyToEdit)
                    Toast.makeText(appContext, getString(R.string.alert_event_made_active), Toast.LENGTH_SHORT).show()
                }
                R.id.editHistoryDeleteBtn -> {
                    logFragmentViewModel.deleteBtnPushed(historyToEdit)
                    Toast.makeText(appContext, getString(R.string.alert_event_made_inactive), Toast.LENGTH_SHORT).show()
                }
                R.id.editHistoryCancelBtn -> historyToEdit = null
                R.id.editHistorySaveBtn -> {
                    if (validateFieldsForSave(binding.editEventOdometerEt.text.toString().toDoubleOrNull())) {
                        if (historyToEdit != null) {
                            // The missing-location diagnostic is handled with the entered location
                            // before an existing event is saved.
                            EldEventActions(userSession).handleClearMissingLocDiagnostic(editLocation, historyToEdit!!, dailyForEditDate)
                        }

                        // Returns without leaving edit mode when no status is selected. An
                        // odometer source that is still null is saved as Manual.
                        val saveSucceeded = logFragmentViewModel.saveBtnPushedSuccess(historyToEdit, editEventType ?: return, leftHandleTs, rightHandleTs, editReason, editLatitude, editLongitude, editLocation, editNote, editNote2, editOdometerKm, editOdometerSource ?: OdometerSource.Manual, editDate, DateTime.now())

                        if (!saveSucceeded) {
                            return
                        }

                        if (historyToEdit != null) {
                            Toast.makeText(appContext, getString(R.string.alert_modified_exiting_event), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(appContext, getString(R.string.alert_created_new_event), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        return
                    }
                }
            }

            historyToEdit = null

            updateEditingHandles(false, leftHandleTs, rightHandleTs)
            updateUI()
        }

        /**
         * Validates the edit fields before saving and stores the values to save.
         */
        private fun validateFieldsForSave(odometerKm: Double?): Boolean {
            var valid = true
            val eventType = editEventType

            if (eventType == EventType.driving && (odometerKm == null || odometerKm == 0.0)) {
                binding.editEventOdometerEt.error = getString(R.string.es_error_odometer_empty)
                binding.editEventOdometerEt.requestFocus()
                valid = false
            } else {
                val locationText = binding.editEventLocationEt.text ?: ""

                if (regulationMode == RegulationMode.ELD &&
                    locationText.trim().length < 5 &&
                    eventType != EventType.excludeDriveTime) {
                    binding.editEventLocationEt.error = getString(R.string.es_error_message_location_too_short)
                    binding.editEventLocationEt.requestFocus()
                    valid = false
                } else if (!devicePrefs.isDebugModeInternal() &&
                    regulationMode == RegulationMode.ELD &&
                    eventType != EventType.remark &&
                    eventType != EventType.excludeDriveTime &&
                    logFragmentViewModel.isBetweenAutoDriving(leftHandleTs, rightHandleTs, onGridEditingTimestamp)) {

                    val errorMessage = appContext.getString(R.string.error_shortening_of_prior_driving_message)
                    ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, "ErrorDialog")

                    valid = false
                } else if (eventType == EventType.excludeDriveTime && !logFragmentViewModel.isBetweenAutoDriving(leftHandleTs, rightHandleTs, onGridEditingTimestamp)) {
                    val errorMessage = appContext.getString(R.string.error_exclude_drive_time);
                    ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, "ErrorDialog");
                    valid = false;
                } else if (!annotationUtil.validateAnnotations()) {
                    valid = false;
                } else {
                    editNote = annotationUtil.annotationOne;
                    editNote2 = annotationUtil.annotationTwo;

                    // In ELD mode the placeholder text still being selected means no reason was
                    // chosen.
                    if (regulationMode == RegulationMode.ELD &&
                        editReason == appContext.getString(R.string.select_reason_for_edit)) {
                        val messageId = if (editReason.isBlank()) R.string.scd_reason_error
                        else R.string.scd_reason_not_selected
                        val errorMessage = appContext.getString(messageId)

                        ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, null)

                        valid = false
                    } else {
                        editLocation = binding.editEventLocationEt.text.toString().trim()
                        // A new event has no history, so equipment id 0 is looked up.
                        val equipment = equipmentUtil.getEquipmentById(historyToEdit?.vehicleAssetId ?: 0L)
                        // Converts the typed value from the user's units back to km and removes
                        // the equipment offset, the reverse of what updateEditingHandles does for
                        // display.
                        editOdometerKm = OdometerUtil.getOdometerKmWithoutOffset(
                            odometerKm ?: 0.0,
                            userPrefs.odometerUnits,
                            equipment)
                    }
                }
            }

            return valid
        }
    }

    /**
     * While excluding drive time, status taps never change the type and only reset the
     * annotations. Otherwise the checked id maps to a duty type, and -1 from clearCheck maps to
     * null; the annotations are reset for the new type.
     */
    private val radioGroupCheckChangeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        if (editEventType == EventType.excludeDriveTime) {
            // Exclude drive time keeps its type; only the annotations are reset
            annotationUtil.initAnnotations()
            return@OnCheckedChangeListener
        }

        editEventType = when (checkedId) {
            R.id.drivingEventCv -> EventType.driving
            R.id.onDutyEventCv -> EventType.onDuty
            R.id.offDutyEventCv -> EventType.offDuty
            R.id.sleeperEventCv -> EventType.sleeper
            R.id.waitingAtWellEventCv -> EventType.waitingAtSite
            else -> null
        }
        annotationUtil.initAnnotations(editEventType)
    }

    /**
     * Code 3 comes from the begin-time picker; any other code moves the end handle.
     */
    override fun onTimeSet(requestCode: Int, view: TimePicker?, hourOfDay: Int, minute: Int) {
        handleTimePickerValueSet(requestCode == 3, hourOfDay, minute)
    }

    /**
     * Moves the begin or end handle to the picked time, keeping it before the grid end and the handles in order.
     */
    private fun handleTimePickerValueSet(isBeginTime: Boolean, hourOfDay: Int, minute: Int) {
        // The handle keeps its date and only its hour and minute change, with seconds set to zero;
        // the new time is then limited by the grid's end time and the other handle is pushed along
        // so the handles stay in order.
        if (isBeginTime) {
            leftHandleTs = leftHandleTs.withTime(LocalTime(hourOfDay, minute, 0, 0))
            leftHandleTs = binding.gridView.endTime.minOf(leftHandleTs)
            rightHandleTs = rightHandleTs.maxOf(leftHandleTs)
        } else {
            rightHandleTs = rightHandleTs.withTime(LocalTime(hourOfDay, minute, 0, 0))
            rightHandleTs = binding.gridView.endTime.minOf(rightHandleTs)
            leftHandleTs = rightHandleTs.minOf(leftHandleTs)
        }
        // Pushes the new handles to the grid and refreshes the time and duration labels.
        updateEditingHandles(onGridEditing, leftHandleTs, rightHandleTs)
    }

    /**
     * A create request from the grid starts the same new-event flow as the create button.
     */
    override fun onCreatingCurrentEvent() {
        if (DoubleTapButtonHelper.isDoubleClicked()) {
            return
        }
        launchGridViewEdit(dailyForEditDate)
    }

    /**
     * Handle moves outside editing are ignored. While editing, the setters write back to the grid
     * view, and the labels are redrawn.
     */
    override fun onEditingHandlesChanged(isEditing: Boolean, leftHandleTs: DateTime, rightHandleTs: DateTime) {
        if (isEditing) {
            this.leftHandleTs = leftHandleTs
            this.rightHandleTs = rightHandleTs
            updateValuesForOnGridEditing()
        }
    }

    /**
     * A grid request to edit an event goes through the same dispatch as the list's edit button.
     */
    override fun onEditingHistory(history: IDriverHistory) {
        if (DoubleTapButtonHelper.isDoubleClicked()) {
            return
        }
        forwardToEditHistory(history)
    }

    override fun onSelectedHistoryChanged(selectedHistory: IDriverHistory?) {
        this.selectedHistory = selectedHistory
        // The list and the grid both draw the selection, so both are refreshed.
        logExpandableAdapter.notifyDataSetChanged()
        binding.gridView.invalidate()
    }

    /**
     * The last active, automatically recorded driving row in the shown list becomes the default
     * span for excluding drive time. The adapter's dataSet must already hold the shown events.
     */
    private fun launchAnnotateIncorrectDriving(daily: IDriverDaily) {
        val latestDrivingEvent = logExpandableAdapter.dataSet.values.reversed().firstOrNull {
            it.recordStatus == RecordStatus.Active && it.recordOrigin == RecordOrigin.Auto && it.eventType == EventType.driving
        }

        historyToEdit = null
        onSelectedHistoryChanged(null)
        editReason = appContext.getString(R.string.select_reason_for_edit)
        editLocation = ""
        editNote = ""
        editNote2 = listOf()
        editOdometerKm = 0.0
        // Set before updateEditingHandles so the grid receives false as its last argument and the
        // status rows are hidden for this type.
        editEventType = EventType.excludeDriveTime

        // Default to the latest automatic driving event if there is one, otherwise to two hours
        // in the middle of the day (or its middle third if the day is shorter).
        val defaultEnd = if (daily.isCurrentDay()) DateTime.now() else daily.toEndOfDay()
        // For a past day of 24 hours fullDay is 86,400,000 ms, so begin is start + 11 h and end is
        // start + 13 h. On the current day at 01:30 fullDay is 1.5 h, below 2 h, so the span is
        // its middle third: 00:30 to 01:00. The millisecond values fit in an Int for a day.
        val fullDay = defaultEnd.millis - daily.toStartOfDay().millis
        var defaultBegin: DateTime
        var defaultEnd2: DateTime
        if (fullDay >= 2.hours.millis) {
            defaultBegin = daily.toStartOfDay().plusMillis((fullDay / 2 - 1.hours.millis).toInt())
            defaultEnd2 = defaultBegin.plusMillis(2.hours.millis.toInt())
        } else {
            defaultBegin = daily.toStartOfDay().plusMillis((fullDay / 3).toInt())
            defaultEnd2 = defaultBegin.plusMillis((fullDay / 3).toInt())
        }

        if (latestDrivingEvent != null) {
            // With a driving event, the handles cover that event clipped to the shown day.
            defaultBegin = latestDrivingEvent.eventTime.maxOf(beginTime)
            defaultEnd2 = latestDrivingEvent.endTimestamp.minOf(defaultEnd)
        }

        updateEditingHandles(true, defaultBegin, defaultEnd2)

        updateUI()
    }

    /**
     * Sets default values for the new event that is to be created, and puts the gridview
     * into editing mode.
     *
     * @param daily The daily log for which we are creating a new duty event.
     */
    private fun launchGridViewEdit(daily: IDriverDaily) {
        // Clears any loaded event so save creates a new one; a null type also unchecks the status
        // buttons.
        historyToEdit = null
        editEventType = null
        onSelectedHistoryChanged(null)
        editReason = appContext.getString(R.string.select_reason_for_edit)
        editLocation = ""
        editNote = ""
        editNote2 = listOf()
        editOdometerKm = 0.0
        val localRule = DrivingRuleUtil(daily, country)

        // 5th line
        binding.waitingAtWellEventCv.visibility =
            if (localRule.isUsaOilFieldOperations() && userPrefs.isUse5thLineForException) View.VISIBLE
            else View.GONE

        // Default to two hours in the middle of the day (or its middle third if the day is shorter).
        val defaultEnd = if (daily.isCurrentDay()) DateTime.now() else daily.toEndOfDay()
        val fullDay = defaultEnd.millis - daily.toStartOfDay().millis
        var defaultBegin: DateTime
        var defaultEnd2: DateTime
        if (fullDay >= 2.hours.millis) {
            defaultBegin = daily.toStartOfDay().plusMillis((fullDay / 2 - 1.hours.millis).toInt())
            defaultEnd2 = defaultBegin.plusMillis(2.hours.millis.toInt())
        } else {
            defaultBegin = daily.toStartOfDay().plusMillis((fullDay / 3).toInt())
            defaultEnd2 = defaultBegin.plusMillis((fullDay / 3).toInt())
        }
        // These rows may still be hidden from an earlier excluded-drive-time edit.
        binding.editEventLocationIl.visibility = View.VISIBLE
        binding.odometerLabel.visibility = View.VISIBLE
        binding.statusRadioGroup.visibility = View.VISIBLE
        binding.warningMessage.visibility = View.GONE
        updateEditingHandles(true, defaultBegin, defaultEnd2)

        updateUI()
    }


    private fun launchChangeStatusDialog() {
        // The dialog opens on the current duty status, not on the shown day's events.
        DutyStatusChangeDialog.newInstance(rHosAlg.currentDutyStatusEvent.eventType)
            .show(parentFragmentManager, "DutyStatusChangeDialog")
    }

    /**
     * Refreshes the UI from the history list
     */
    private fun updateUI() {
        // Nothing is drawn until the view model has delivered a history list. The window must be
        // set first because filtering, violations and row times all read beginTime and endTime.
        val allHistory = logFragmentViewModel.historyList.value ?: return

        setBeginAndEndTime(dailyForEditDate)

        val hideBorderCrossingRemarks = appComponent.accountPropertyUtil.hideBorderCrossingRemarks

        // With unfiltered set from the show-all preference, the extension filters the history to
        // the day's window; border-crossing remarks are hidden if the account asks for it.
        // Inactive histories that are children of another history are dropped here and appear only
        // as expandable children.
        val filteredAndSorted = allHistory.getFilteredHistoryForDriver(
            beginTime,
            endTime,
            hideBorderCrossingRemarks,
            unfiltered = userPrefs.isShowAllEvents
        ).filter {
            // Hide inactive child histories
            it.recordStatus == RecordStatus.Active || !rHosAlg.isChildHistory(it)
        }

        // Get the Canada Certification events for the current values
        val mutEventsWithCertification = if (userPrefs.cycle.isCanada) {
            filteredAndSorted.filter { history ->
                // Certify entries in the history are replaced by the certification events below.
                with(appContext.getString(R.string.Re_Certify_label)) {
                    !(history.eventType == EventType.Certify || history.note.contains(this))
                }
            }.toMutableList().apply {
                // Add the certification entries for this log day
                addAll(rHosAlg.hosList.getCertificationEventForLogDay(dailyForEditDate.logDate))

                // Sort all entries ascending
                if (size > 1) {
                    sortWith(compareBy { it.eventTime })
                }
            }.toList()
        } else {
            filteredAndSorted
        }

        // Runs before the violation and list updates because it sets allViolations.
        updateDisplayItems(regulationMode, dailyForEditDate, mutEventsWithCertification)

        // While editing, the labels follow the handles and the inputs follow the editing
        // permissions.
        if (onGridEditing) {
            updateValuesForOnGridEditing()
            toggleGridEditableFieldsAvailability()
        }
        updateButtonVisibilityForDaily(dailyForEditDate)
        setDisplayOrEditMode()
        setPreviousDaysToDisplay()
        updateGridView()
        updateCoDriverForDay(dailyForEditDate)
        // associateBy keeps insertion order, so the list keeps the sorted event order; if two
        // histories share an id, the later one replaces the earlier.
        updateListViewAdapter(mutEventsWithCertification.associateBy { it.id })
        updateViolationsForDay()
        loadExceptions()
    }

    /**
     * Each message refreshes and queues the next one a minute later, so refreshes repeat until
     * stopTimer removes the pending message. Returning false lets Handler run its own
     * handleMessage as well.
     */
    override fun handleMessage(msg: Message): Boolean {
        updateUI()
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
        return false
    }

    /**
     * Shows the exceptions of the day as chips.
     */
    private fun loadExceptions() {
        // Each operating country keeps only its own kind of exception from the day's set, and each
        // one becomes a chip labelled with its summary.
        val exceptions: Set<RHosException> = when (country) {
            Country.USA -> RHosExceptionExtensions.usaExceptions(dailyForEditDate.exceptions)
            Country.Canada -> RHosExceptionExtensions.canExceptions(dailyForEditDate.exceptions)
            Country.Mexico -> RHosExceptionExtensions.mexExceptions(dailyForEditDate.exceptions)
        }

        // Old chips are removed first so repeated refreshes don't duplicate them.
        binding.chipGroupExceptions.removeAllViews()

        binding.llExceptions.visibility = if (exceptions.isEmpty()) View.GONE
        else View.VISIBLE
        exceptions.forEach {
            val chipTitle = RHosExceptionExtensions.getInfo(it, appContext).summary
            val chip = Chip(ContextThemeWrapper(requireContext(), R.style.Widget_MaterialComponents_Chip_Entry))
            chip.text = chipTitle
            binding.chipGroupExceptions.addView(chip)
        }
    }

    private fun updateViolationsForDay() {
        // Uses allViolations computed by updateDisplayItems earlier in the same pass.
        binding.llViolationsParent.visibility = if (allViolations.isEmpty()) View.GONE else View.VISIBLE
        prepareViolationCircleArgs(allViolations, binding.llViolationsWrapper)
    }

    /**
     * Keeps the violations whose timestamp falls in the shown day's interval; list rows use it for
     * their own violations.
     */
    fun getTodaysViolations(violations: List<IRDriverViolation>): List<IRDriverViolation> {
        val timeInterval = Interval(beginTime, endTime)
        return violations.filterTo(mutableListOf()) { timeInterval.contains(it.timestamp) }
    }

    private fun prepareViolationCircleArgs(violations: List<IRDriverViolation>, llViolationContainer: LinearLayout) {
        // The violation icons use the cycle of the session's current algorithm.
        val cycle = userSession.hosAlgUpdateManager.rHosAlg.cycle
        dlViolationCircle.setup(cycle, llViolationContainer, violations)
    }

    private fun setBeginAndEndTime(daily: IDriverDaily) {
        // For the current, uncertified day the window ends now; for past or certified days it ends
        // at the end of the day.
        beginTime = daily.toStartOfDay()
        endTime = if (!daily.certified && daily.isCurrentDay()) DateTime.now() else daily.toEndOfDay()
    }

    /**
     * Fills the header: legend, violations, date, cycle, start hour, the Canadian deferral line
     * and the yard-move/personal-conveyance legend.
     */
    private fun updateDisplayItems(regulationMode: RegulationMode, daily: IDriverDaily, eventList: List<IDriverHistory>) {

        binding.historyEditLegendsLL.visibility = if (RegulationMode.ELD == regulationMode) View.VISIBLE else View.GONE

        allViolations = eventList.getAllViolations(Interval(beginTime, endTime))
        binding.viewLogDateTV.text = JodaUtil.formatDayOfWeekMmDdYy(editDate, devicePrefs.appVtLanguage.locale)

        val beginTimeFormat = resources.getString(R.string.dl_start_hour_default)
        val timeFormatStyle = if (is24HoursFormat) R.string.dl_start_hour_24hours_format else R.string.dl_start_hour_format
        val timeFormat = getString(timeFormatStyle)

        binding.cycleTV.text = daily.getCycle(userPrefs.country).label
        // The start-hour label uses the 24-hour or 12-hour pattern chosen from is24HoursFormat.
        binding.startHourTV.text = String.format(beginTimeFormat, beginTime.toString(timeFormat))

        if (userPrefs.operatingZone.isCanada) {
            @Suppress("UNCHECKED_CAST")
            val algCan = rHosAlg as RHosAlgCan<IDriverHistory, IUser>
            val minutesDeferred = algCan.getLastCanOffDutyDeferEvent(editDate)?.canOffDutyTimeDeferred?: Duration.ZERO

            // Day 1 and Day 2 show the deferred minutes, for example "(90 min)" after 90 minutes
            // deferred; None shows no minutes.
            binding.tvOffDutyDeferral.text = when (daily.canOffDutyDeferDay) {
                CanOffDutyDeferDay.None -> getString(R.string.dl_off_duty_deferral).format(getString(R.string.day_none),"")
                CanOffDutyDeferDay.Day1 -> getString(R.string.dl_off_duty_deferral).format(getString(R.string.day_1),"(${minutesDeferred.standardMinutes} min)")
                CanOffDutyDeferDay.Day2 -> getString(R.string.dl_off_duty_deferral).format(getString(R.string.day_2),"(${minutesDeferred.standardMinutes} min)")
            }

            binding.tvOffDutyDeferral.visibility = View.VISIBLE
            binding.tvOffDutyDeferral.setOnClickListener { launchCanDeferOffDutyHours(dailyForEditDate) }
            // The deferral line can only be tapped on the current day and not on Day 2 of a
            // deferral.
            binding.tvOffDutyDeferral.isEnabled = !daily.canOffDutyDeferDay.isDay2 && daily.isCurrentDay()
        }

        // Hidden first so a day without such events clears the legend left from the previous day.
        binding.puYmLegendTv.visibility = View.GONE
        val ymPcLegend = appComponent.appUtils.generateYmPmLegend(eventList)
        if (ymPcLegend != null) {
            binding.puYmLegendTv.visibility = View.VISIBLE
            binding.puYmLegendTv.text = ymPcLegend
        }
    }

    /** Shows the times and the duration between the grid editing handles. */
    private fun updateValuesForOnGridEditing() {
        // A right handle at MAX_DATE_TIME is open-ended, so now is used for both the duration and
        // the end label.
        val edTs = if (rightHandleTs == JodaUtil.MAX_DATE_TIME) DateTime.now() else rightHandleTs
        val duration = Interval(leftHandleTs, edTs).toDuration()
        val localRule = DrivingRuleUtil(dailyForEditDate, country)
        binding.editOnGridDurationHandleEt.setText(JodaUtil.format(duration))
        binding.editOnGridLeftHandleTimeTv.text = leftHandleTs.formatTime(is24HoursFormat, userPrefs.isDisplayTimeWithSeconds)
        binding.editOnGridRightHandleTimeTv.text = edTs.formatTime(is24HoursFormat, userPrefs.isDisplayTimeWithSeconds)
        setSelectedStatusButton()
        // 5th line
        binding.waitingAtWellEventCv.visibility =
            if (!localRule.isUsaOilFieldOperations() || !userPrefs.isUse5thLineForException) View.GONE
            else View.VISIBLE
    }

    private fun toggleGridEditableFieldsAvailability() {
        // Editing needs both the user preference and the account property; every input in the
        // panel follows this flag.
        val isDriverEditingEnabled =
            userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled

        with(binding) {
            editOnGridLeftHandleTimeTv.isEnabled = isDriverEditingEnabled
            // For excluded drive time the end time also stays fixed.
            editOnGridRightHandleTimeTv.isEnabled = isDriverEditingEnabled && editEventType != EventType.excludeDriveTime
            editEventLocationEt.isEnabled = isDriverEditingEnabled
            editEventOdometerEt.isEnabled = isDriverEditingEnabled
            editHistoryDeActivateBtn.isEnabled = isDriverEditingEnabled
            editHistoryDeleteBtn.isEnabled = isDriverEditingEnabled
            editHistoryReActivateBtn.isEnabled = isDriverEditingEnabled

            // Only RadioButton children are toggled; other views in the group keep their state.
            for (i in 0 until statusRadioGroup.childCount) {
                val child = statusRadioGroup.getChildAt(i)
                if (child is RadioButton) {
                    child.isEnabled = isDriverEditingEnabled
                }
            }
        }
    }
    private fun updateButtonVisibilityForDaily(day: IDriverDaily) {
        val isCurrentDay = day.isCurrentDay()
        // For the current day, unless it is Day 2 of a deferral, the change-status and exception
        // buttons follow the menu state, using INVISIBLE so they keep their space. Otherwise
        // change-status is removed and deferral is disabled.
        if (isCurrentDay && !day.canOffDutyDeferDay.isDay2) {
            binding.fabChangeCurrentDutyButton.visibility = if (binding.fabMenu.isOpened) View.VISIBLE else View.INVISIBLE
            binding.fabExceptionButton.visibility = if (binding.fabMenu.isOpened) View.VISIBLE else View.INVISIBLE
            binding.fabCanDeferOffDutyHoursButton.isEnabled = true
        } else {
            binding.fabChangeCurrentDutyButton.visibility = View.GONE
            binding.fabCanDeferOffDutyHoursButton.isEnabled = false
        }
    }

    private fun setDisplayOrEditMode() {
        // The editing panel and the event list are never shown at the same time.
        binding.editEventsOnGridLL.visibility = if (onGridEditing) View.VISIBLE else View.GONE
        binding.logsViewLL.visibility = if (onGridEditing) View.GONE else View.VISIBLE

        // Excluded drive time has no location, odometer or status choice, only a warning.
        if (editEventType == EventType.excludeDriveTime) {
            // hide middle rows
            binding.editEventLocationIl.visibility = View.GONE
            binding.odometerLabel.visibility = View.GONE
            binding.statusRadioGroup.visibility = View.GONE
            binding.warningMessage.visibility = View.VISIBLE
        } else {
            // show middle rows
            binding.editEventLocationIl.visibility = View.VISIBLE
            binding.odometerLabel.visibility = View.VISIBLE
            binding.statusRadioGroup.visibility = View.VISIBLE
            binding.warningMessage.visibility = View.GONE
        }
    }

    /**
     * Determines how many days before today logs should be displayed for, and sets the view logs
     * left arrow to be enabled or disabled depending on whether it is possible to view logs for
     * that many days in the past.
     *
     */
    private fun setPreviousDaysToDisplay() {
        // For example, with logDays 8 and today the 10th, the left arrow stays enabled while
        // editDate is on or after the 3rd; from the 3rd one more tap reaches the 2nd, where it
        // becomes disabled. The right arrow is disabled only on today.
        val daily = userSession.driverDailyCache.getDaily(DateTime.now())
        val logDays = DriverDailyUtil.calcLogDays(daily, userPrefs.country, acctPropUtils.hosLogDays)

        binding.viewLogRightArrowIB.isEnabled = editDate != rHosAlg.toLocalDate(DateTime.now())
        binding.viewLogLeftArrowIB.isEnabled = editDate >= rHosAlg.toLocalDate(DateTime.now()).minusDays(logDays - 1)
    }

    /**
     * Updates the gridview with the data for the selected driver daily log.
     */
    private fun updateGridView() {
        // The grid reads the session's data for editDate itself, then invalidate redraws it.
        binding.gridView.set(userSession, editDate)

        with(binding.gridView) {
            //Draws the gridView
            invalidate()
        }

        //Disable unnecessary button on the log if the log has been certified.
        if (dailyForEditDate.certified) {
            // For a certified day the list container is disabled.
            disableButtonForCertified()
        }
    }

    /**
     * Sets up the list adapter for the current driver daily.
     *
     * @param eventList The events by id to show in the list.
     */
    private fun updateListViewAdapter(eventList: Map<Long, IDriverHistory>) {
        // A new adapter and layout manager are built on every refresh, so expanded groups from the
        // previous adapter are not carried over. dataSet must be set before the list binds rows.
        logExpandableAdapter = ViewLogRecyclerAdapter(getHistoryExpandableGroupFromHistoryList(eventList.values))
        logExpandableAdapter.dataSet = eventList
        binding.list.layoutManager = WrapContentLinearLayoutManager(requireContext())
        binding.list.adapter = logExpandableAdapter
    }

    /**
     * Only ELD mode lists the inactive versions of a history as expandable children; other modes
     * get none.
     */
    private fun getInactiveSubHistoryList(regulationMode: RegulationMode, alg: RHosAlg<IDriverHistory, IUser>, history: IDriverHistory): List<ParcelableHistory> {
        return if (RegulationMode.ELD == regulationMode) {
            alg.getInactiveSubHistory(history).map { ParcelableHistory(it.id) }
        } else {
            emptyList()
        }
    }

    /**
     * Returns a list of HistoryExpandableGroups given a list of IDriverHistory. Each Group consists of an
     * active parent item with an individual child list that if present will contain any InactiveChanged/Rejected
     * edits made to the initial active parent.
     *
     * @param eventList The collection of IDriverHistory to compile our HistoryExpandableGroup from.
     *
     * @return List of HistoryExpandableGroup
     */
    private fun getHistoryExpandableGroupFromHistoryList(eventList: Collection<IDriverHistory>): List<HistoryExpandableGroup> {
        // Active histories get a group, and inactive ones get a group only when they have no
        // active parent; inactive edits with an active parent appear only as that parent's
        // children. The map is keyed by history and keeps insertion order, so groups follow the
        // order of the events.
        val alg = userSession.rHosAlg
        val hist = mutableMapOf<IDriverHistory, List<ParcelableHistory>>()
        eventList.forEach { history ->
            if (history.recordStatus == RecordStatus.Active || alg.getActiveParentHistory(history) == null) {
                hist[history] = getInactiveSubHistoryList(history.regulationMode, alg, history)
            }
            when (history.recordStatus) {
                RecordStatus.Active -> {
                    hist[history] = getInactiveSubHistoryList(history.regulationMode, alg, history)
                }
                RecordStatus.InactiveChangeRequested,
                RecordStatus.InactiveChangeRejected,
                RecordStatus.InactiveChanged -> {
                    if (alg.getActiveParentHistory(history) == null) {
                        hist[history] = getInactiveSubHistoryList(history.regulationMode, alg, history)
                    }
                }
                else -> {}
            }
        }

        // The group title carries the history id as a string; onBindGroupViewHolder parses it back
        // to look up the row.
        return hist.map { entry -> HistoryExpandableGroup(entry.key.id.toString(), entry.value) }
    }

    /**
     * Starts the timer to update the UI every minute
     */
    private fun startTimer() {
        // Pending messages are removed first so there is never more than one queued refresh.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
    }

    /**
     * Stops the timer updating the UI
     */
    private fun stopTimer() {
        // A null token removes every message and callback on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Disable certain buttons on daily log if it has been certified.
     */
    private fun disableButtonForCertified() {
        // Only the list container is disabled; the fab actions check certification themselves.
        binding.llListView.isEnabled = false
    }

    /**
     * Gets a ListView adapter for the current driver daily log
     *
     * @property dataSet The shown events by id
     */
    private inner class ViewLogRecyclerAdapter(groups: List<HistoryExpandableGroup>) :
        ExpandableRecyclerViewAdapter<ViewHolder, EditedHistoryViewHolder>(groups) {

        /**
         * Set right after construction in updateListViewAdapter; group and child rows look up
         * their history here by id.
         */
        lateinit var dataSet: Map<Long, IDriverHistory>

        private val TAG = "ViewLogRecyclerAdapter"
        /**
         * Durations print hours and minutes with "h " and "m" suffixes; when times show seconds,
         * seconds with an "s" suffix are added.
         */
        private val formatTemplate = PeriodFormatterBuilder()
            .appendHours()
            .appendSuffix("h ")
            .printZeroAlways().minimumPrintedDigits(2)
            .appendMinutes().appendSuffix("m")

        private val formatter = if (!userPrefs.isDisplayTimeWithSeconds) {
            formatTemplate.toFormatter()
        } else {
            formatTemplate.printZeroAlways().minimumPrintedDigits(2)
                .appendSeconds().appendSuffix("s").toFormatter()
        }

        /**
         * The flat position counts expanded child rows too, so row numbers follow what is visible,
         * starting at 1. Expand buttons appear only on groups with children.
         */
        override fun onBindGroupViewHolder(holder: ViewHolder, flatPos: Int, group: ExpandableGroup<*>) {
            Log.d(TAG, "Element $flatPos set.")
            val v = holder.itemView
            val eventId = (group as HistoryExpandableGroup).title.toLong()

            updateViewHolderForPosition(v, holder, dataSet[eventId], flatPos)

            holder.tvRowNum.text = "${flatPos + 1}"

            holder.expandEditHistoryBtn.visibility = if (group.itemCount == 0) View.INVISIBLE else View.VISIBLE
            holder.collapseEditHistoryBtn.visibility = View.GONE
            if (group.itemCount != 0) {
                holder.expandEditHistoryBtn.setOnClickListener { holder.onClick(v) }
                holder.collapseEditHistoryBtn.setOnClickListener { holder.onClick(v) }
            }
        }

        override fun onBindChildViewHolder(holder: EditedHistoryViewHolder, flatPos: Int, group: ExpandableGroup<*>, childIndex: Int) {
            // Child ids are usually filtered out of dataSet, so the history is loaded from the
            // algorithm by id.
            val eventId = (group.items[childIndex] as ParcelableHistory).id
            val v = holder.itemView
            val eventItem = dataSet[eventId]
            val history = eventItem ?: rHosAlg.getHistoryById(eventId)

            updateViewHolderForPosition(v, holder, history, childIndex)

            // Child rows are history only: the edit and delete buttons set by the shared bind are
            // hidden again.
            holder.editEventBtn.visibility = View.GONE
            holder.deleteEventBtn.visibility = View.GONE
        }

        override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ListRowViewLogBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolder(binding)
        }

        override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): EditedHistoryViewHolder {
            val binding = ListRowViewLogBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return EditedHistoryViewHolder(binding)
        }

        /**
         * The history must exist, because the non-null assertion throws otherwise. The row shows
         * the event clipped to the day, its duration, status chip, location, odometer, notes and
         * violations, and wires the edit and delete buttons.
         */
        private fun updateViewHolderForPosition(v: View, holder: Holder, historyOrNull: IDriverHistory?, position: Int): View {
            val history = historyOrNull!!
            val util = DrivingRuleUtil(dailyForEditDate, country)
            val isActive = history.recordStatus == RecordStatus.Active
            val cycleResetTimestamp = history.driverCalc.cycleResetTs
            // The cycle-reset row appears only when the rule needs a reset and the history's reset
            // time falls within the shown day.
            val showCycleResetRow = util.isCycleResetRequired() && cycleResetTimestamp != null && Interval(beginTime, endTime).contains(cycleResetTimestamp)

            holder.listRegularRow.visibility = View.VISIBLE
            holder.llCycleResetRow.visibility = if (showCycleResetRow) View.VISIBLE else View.GONE

            // The alternating colour is applied first; a cycle-reset row then replaces the
            // background with a theme colour.
            ListViewUtil(appContext).applyAlternateRowColors(v, position)
            if (showCycleResetRow) {
                val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
                val cycleLimit = driveLimits.getCycleResetLimit(rHosAlg).standardHours

                holder.tvCycleResetStatus.text = if (userPrefs.use34HourRestart) getString(R.string.used).uppercase(Locale.ROOT)
                                                 else getString(R.string.not_used).uppercase(Locale.ROOT)

                holder.tvCycleHours.text = cycleLimit.toString()

                holder.tvCycleResetTimestamp.text = cycleResetTimestamp?.formatTime(is24HoursFormat, userPrefs.isDisplayTimeWithSeconds)

                holder.tvCycleText.text = getString(R.string.dl_cycle_text).format(cycleLimit)

                // The night-mode bits of the configuration pick the darker theme colour.
                if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    v.setBackgroundColor(AppUtils.getAttrColor(requireActivity(), R.attr.colorPrimaryDark))
                } else {
                    v.setBackgroundColor(AppUtils.getAttrColor(requireActivity(), R.attr.colorLight))
                }
            }

            // Times are clipped to the day: an event from 22:00 the previous day to 02:00 starts
            // at 00:00 on this day's row with a duration of 2 h.
            val beginTs = history.eventTime.maxOf(beginTime)
            val endTs = history.endTimestamp.minOf(endTime)
            // If this entry is for certification (AKA, a Re-Certify entry), then the start time and end time
            // won't match. In this case, we display just one time.
            holder.tvBeginTime.text = if (history.eventType.isCertificationType && history.eventTime.isAfter(endTime) && userPrefs.operatingZone.isCanada) {
                JodaUtil.formatMMMddyyyyHHmm(history.eventTime, userPrefs.isDisplayTimeWithSeconds, devicePrefs.appVtLanguage.locale)
            } else {
                beginTs.formatTime(is24HoursFormat, userPrefs.isDisplayTimeWithSeconds)
            }

            // Non-calculation types show no duration.
            holder.tvDuration.text = if (history.eventType.isExcludeDriveTime) {
                val durationWarning = Duration(beginTs, history.endTimestamp.coerceAtMost(endTime))
                formatter.print(durationWarning.toPeriod())
            } else if (!history.isCalculationType) {
                ""
            } else {
                val duration = Duration(beginTs, endTs)
                formatter.print(duration.toPeriod())
            }

            val eventTypeLabel = getString(history.eventType.label)
            // In ELD mode, a driver-edited active ELD event gets a coloured asterisk, and an
            // inactive event gets its record status after a slash; toSpanned renders the font
            // markup.
            val eventTypeText = if (regulationMode == RegulationMode.ELD) {
                (if (history.regulationMode == RegulationMode.ELD && history.isDriverEdit && isActive) {
                    "<font color='#0000EE'>*</font>"
                } else {
                    ""
                }) + eventTypeLabel + (if (isActive) "" else "/${history.recordStatus.label}")
            } else {
                eventTypeLabel
            }

            holder.chipDuty.text = eventTypeText.toSpanned()
            holder.chipDuty.setBackgroundResource(when (history.eventType) {
                EventType.driving -> R.color.time_remaining_material_green
                EventType.onDuty -> R.color.blue500
                else -> R.color.grey600
            })

            if (history.recordStatus == RecordStatus.Active) {
                setTypeFaceActive(holder)
            } else {
                setTypeFaceInactive(holder)
            }
            // A driving event that began before this day shows no location, since its location is
            // where it began.
            holder.tvLocation.text = if (history.eventType == EventType.driving &&
                history.eventTime < beginTime) {
                ""
            } else {
                history.location
            }

            val sUnits = userPrefs.odometerUnits.label
            // ELD rows show the odometer with the equipment offset in the user's units, rounded,
            // with Locale.US digits. Other modes show the distance driven for driving rows and 0
            // for the rest.
            holder.tvOdometer.text = if (regulationMode == RegulationMode.ELD) {
                val odometer = AppUtils.convertValueToUnit(
                    OdometerUtil.getOdometerKmWithOffset(
                        history.odometerKm,
                        equipmentUtil.getEquipmentById(history.vehicleAssetId)
                    ),
                    OdometerUnits.KILOMETERS,
                    userPrefs.odometerUnits
                )
                (String.format(Locale.US, "%d", odometer.roundToInt()) + sUnits)
            } else {
                if (history.eventType == EventType.driving) {
                    val odometer = OdometerUtil.getMilesDriven(
                        history,
                        dailyForEditDate,
                        rHosAlg.hosList,
                        userPrefs.odometerUnits
                    )
                    "$odometer  $sUnits"
                } else {
                    "0 $sUnits"
                }
            }

            holder.tvNotes.text = history.eventType.getDescription(appContext, history.note)

            val dailyLog = userSession.driverDailyCache.getDaily(beginTime)
            // The number of editable days is recomputed for each row from the daily at beginTime.
            val logDays = DriverDailyUtil.calcLogDays(dailyLog, rHosAlg.operatingZone.toCountry(), acctPropUtils.hosLogDays)
            holder.deleteEventBtn.visibility = if (devicePrefs.isDebugModeInternal()) View.VISIBLE else View.GONE
            // Cycle-change and exception rows show no violation icons; other rows show only their
            // violations within the day.
            val violations = if (history.eventType.isCycleChanged || history.eventType.isExceptionType) emptyList<IRDriverViolation>() else getTodaysViolations(history.getViolations())
            prepareViolationCircleArgs(violations, holder.llViolationsWrapper)

            // For example, with logDays 8 and a day starting on the 10th, an event must end on or
            // after the 2nd at 00:00; an event at epoch 0 can never be edited.
            val canEdit = history.eventTime != DateTime(0L) && history.endTimestamp >= dailyForEditDate.toStartOfDay().minusDays(logDays)
            val isInactiveChangeRejected = history.recordStatus == RecordStatus.InactiveChangeRejected
            val isInactiveChangeRequested = history.recordStatus == RecordStatus.InactiveChangeRequested
            // && binds tighter than ||, so records from an unidentified driver count only in the
            // Canadian zone. Inactive automatic driving or on-duty records cannot be edited.
            val isInActiveDutyEdit = !isActive
            && (history.recordOrigin == RecordOrigin.Auto || history.recordOrigin == RecordOrigin.FromUnidentifiedDriver && userPrefs.operatingZone.isCanada)
                    && (history.eventType.let { it == EventType.driving || it == EventType.onDuty })

            holder.editEventBtn.visibility = if (canEdit) View.VISIBLE else View.INVISIBLE
            holder.editEventBtn.isEnabled = !dailyForEditDate.certified && !isInActiveDutyEdit && !isInactiveChangeRejected && !isInactiveChangeRequested

            // The certification check uses the day the event started, which can be the day before
            // editDate; a certified day first asks to uncertify with the previous-day message.
            holder.editEventBtn.setOnClickListener {
                if (!DoubleTapButtonHelper.isDoubleClicked()) {
                    val localDate = history.eventTime.toLocalDate()
                    val driverDaily = userSession.driverDailyCache.getDaily(localDate)
                    val localRule = DrivingRuleUtil(dailyForEditDate, country)
                    binding.waitingAtWellEventCv.visibility =
                        if (localRule.isUsaOilFieldOperations() && userPrefs.isUse5thLineForException) View.VISIBLE
                        else View.GONE
                    if (driverDaily.certified) {
                        //Dialog to prompt user to un certify if log is certified.
                        val dialogBundle = Bundle().apply {
                            putString("message", resources.getString(R.string.uncertify_log_message_previous_day))
                        }
                        ConfirmUncertifyDialog.newInstance(localDate, dialogBundle).show(parentFragmentManager, "ConfirmUncertifyDialog")
                    } else {
                        forwardToEditHistory(history)
                    }
                }
            }

            // Request code 2 sends the confirmation result to onActivityResult, which deletes the
            // history whose id is in the bundle.
            holder.deleteEventBtn.setOnClickListener {
                if (!DoubleTapButtonHelper.isDoubleClicked()) {
                    val bundle = Bundle()
                    bundle.putSerializable("history_to_delete", history.id)
                    val confirmationDialog = ConfirmationDialog.newInstance(
                        getString(R.string.delete_event),
                        getString(R.string.delete_event_message),
                        bundle
                    )
                    confirmationDialog.setTargetFragment(this@ViewLogFragment, 2)
                    confirmationDialog.show(parentFragmentManager, null)
                }
            }

            return v
        }

        /**
         * Clears the strike-through bit by AND with its inverse and leaves other paint flags as
         * they were.
         */
        private fun setTypeFaceActive(holder: Holder) {
            holder.tvBeginTime.setTypeface(null, Typeface.NORMAL)
            holder.tvBeginTime.paintFlags = holder.tvBeginTime.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            holder.tvDuration.setTypeface(null, Typeface.NORMAL)
            holder.tvDuration.paintFlags = holder.tvDuration.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            holder.chipDuty.setTypeface(null, Typeface.NORMAL)
            holder.chipDuty.paintFlags = holder.chipDuty.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            holder.tvLocation.setTypeface(null, Typeface.NORMAL)
            holder.tvLocation.paintFlags = holder.tvLocation.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            holder.tvNotes.setTypeface(null, Typeface.NORMAL)
            holder.tvNotes.paintFlags = holder.tvNotes.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }

        /**
         * Inactive rows are italic and struck through; the OR sets only the strike-through bit.
         */
        private fun setTypeFaceInactive(holder: Holder) {
            holder.tvBeginTime.setTypeface(null, Typeface.ITALIC)
            holder.tvBeginTime.paintFlags = holder.tvBeginTime.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.tvDuration.setTypeface(null, Typeface.ITALIC)
            holder.tvDuration.paintFlags = holder.tvDuration.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.chipDuty.setTypeface(null, Typeface.ITALIC)
            holder.chipDuty.paintFlags = holder.chipDuty.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.tvLocation.setTypeface(null, Typeface.ITALIC)
            holder.tvLocation.paintFlags = holder.tvLocation.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.tvNotes.setTypeface(null, Typeface.ITALIC)
            holder.tvNotes.paintFlags = holder.tvNotes.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    override fun onGroupClick(parent: ExpandableListView, v: View, groupPosition: Int, id: Long): Boolean {
        return true
    }

    /**
     * Views shared by group and child rows, so updateViewHolderForPosition can fill either kind of
     * row.
     */
    private interface Holder {
        val tvBeginTime: TextView
        val tvDuration: TextView
        val chipDuty: TextView
        val tvLocation: TextView
        val tvOdometer: TextView
        val tvNotes: TextView
        val tvCycleResetStatus: TextView
        val tvCycleResetTimestamp: TextView
        val tvCycleHours: TextView
        val tvCycleText: TextView
        val deleteEventBtn: Button
        val editEventBtn: Button
        val llViolationsWrapper: LinearLayout
        val llCycleResetRow: TableRow
        val listRegularRow: TableRow
    }

    /**
     * Group row; it adds the row number and the expand and collapse buttons.
     */
    private class ViewHolder(row: ListRowViewLogBinding) : GroupViewHolder(row.root), Holder {
        val tvRowNum: TextView = row.listViewRowNumTV
        override val tvBeginTime: TextView = row.listViewBeginTimeTV
        override val tvDuration: TextView = row.listViewDurationTV
        override val chipDuty: TextView = row.listViewDutyChip
        override val tvLocation: TextView = row.listViewLocationTV
        override val tvOdometer: TextView = row.listViewOdometerTV
        override val tvNotes: TextView = row.listViewNotesTV
        override val tvCycleResetStatus: TextView = row.tvCycleResetStatus
        override val tvCycleResetTimestamp: TextView = row.tvCycleResetTimestamp
        override val tvCycleHours: TextView = row.tvCycleHours
        override val tvCycleText: TextView = row.tvCycleText
        override val deleteEventBtn: Button = row.deleteEventsBtn
        override val editEventBtn: Button = row.editEventsBtn
        val expandEditHistoryBtn: Button = row.expandEditHistoryBtn
        val collapseEditHistoryBtn: Button = row.collapseEditHistoryBtn
        override val llViolationsWrapper: LinearLayout = row.llViolationsWrapper
        override val llCycleResetRow: TableRow = row.listViewCycleResetLL
        override val listRegularRow: TableRow = row.listViewNonCycleResetLL

        /**
         * The buttons swap only when expand is visible, which onBindGroupViewHolder allows only
         * for groups with children.
         */
        override fun expand() {
            super.expand()
            if (expandEditHistoryBtn.visibility == View.VISIBLE) {
                expandEditHistoryBtn.visibility = View.GONE
                collapseEditHistoryBtn.visibility = View.VISIBLE
            }
        }

        /**
         * Swaps back only when expand was hidden by expand().
         */
        override fun collapse() {
            super.collapse()
            if (expandEditHistoryBtn.visibility == View.GONE) {
                expandEditHistoryBtn.visibility = View.VISIBLE
                collapseEditHistoryBtn.visibility = View.GONE
            }
        }
    }

    /**
     * Child row; it has no row number and no expand buttons.
     */
    private class EditedHistoryViewHolder(row: ListRowViewLogBinding) : ChildViewHolder(row.root), Holder {
        override val tvBeginTime: TextView = row.listViewBeginTimeTV
        override val tvDuration: TextView = row.listViewDurationTV
        override val chipDuty: TextView = row.listViewDutyChip
        override val tvLocation: TextView = row.listViewLocationTV
        override val tvOdometer: TextView = row.listViewOdometerTV
        override val tvNotes: TextView = row.listViewNotesTV
        override val tvCycleResetStatus: TextView = row.tvCycleResetStatus
        override val tvCycleResetTimestamp: TextView = row.tvCycleResetTimestamp
        override val tvCycleHours: TextView = row.tvCycleHours
        override val tvCycleText: TextView = row.tvCycleText
        override val deleteEventBtn: Button = row.deleteEventsBtn
        override val editEventBtn: Button = row.editEventsBtn

        override val llViolationsWrapper: LinearLayout = row.llViolationsWrapper
        override val llCycleResetRow: TableRow = row.listViewCycleResetLL
        override val listRegularRow: TableRow = row.listViewNonCycleResetLL
    }

    /**
     * The title holds the history id as a string and the items hold the ids of its inactive
     * versions.
     */
    private class HistoryExpandableGroup(title: String, parcelableHistories: List<ParcelableHistory>) :
        ExpandableGroup<ParcelableHistory>(title, parcelableHistories)

    /**
     * Opens the editor that fits the given history: driving reassignment, annotation only,
     * grid editing or the history change dialog.
     */
    private fun forwardToEditHistory(history: IDriverHistory) {
        /**
         * Outside internal debug mode, automatic or unidentified-driver driving goes to
         * reassignment and annotate-only types go to the annotation dialog. Otherwise duty types,
         * and types counted as excluded drive time, load into grid editing, while any other type
         * opens the history change dialog.
         */
        if (!devicePrefs.isDebugModeInternal() && (history.recordOrigin  == RecordOrigin.Auto ||
                    history.recordOrigin == RecordOrigin.FromUnidentifiedDriver) && history.eventType == EventType.driving) {
            ReassignDrivingTimeDialog.newInstance(history.id)
                .show(parentFragmentManager, "ReassignDrivingTime")
        } else if (!devicePrefs.isDebugModeInternal() && history.eventType.isAnnotateEditOnly) {
            AnnotationDialog.newInstance(history.id).show(parentFragmentManager, "AnnotateEvent")
        } else {
            // Show normal edit flow
            val eventType = history.eventType.let {
                if (it.isExcludeDriveTime) EventType.excludeDriveTime else it
            }

            when (eventType) {
                EventType.offDuty,
                EventType.sleeper,
                EventType.driving,
                EventType.onDuty,
                EventType.waitingAtSite,
                EventType.excludeDriveTime -> {
                    // The edit fields must be filled before updateEditingHandles, which copies
                    // them into the location, annotation, reason and odometer inputs.
                    historyToEdit = history
                    editEventType = eventType
                    editLocation = history.location
                    editLatitude = history.latitude
                    editLongitude = history.longitude
                    editReason = history.editReason
                    editNote = history.note
                    editNote2 = history.note2
                    editOdometerKm = history.odometerKm
                    editOdometerSource = history.odometerSource
                    updateHistoryChangeReasonSp(editReason)
                    updateEditingHandles(true, history.eventTime, history.endTimestamp)
                    updateUI()
                }
                else -> {
                    // Other event types are edited in the history change dialog
                    HistoryChangeDialog.newEditInstance(editDate, history.id).show(parentFragmentManager, "HistoryChangeDialog")
                }
            }
        }
    }

    /**
     * Sets the edit mode and the handles on the grid, picks which edit buttons show, loads the
     * edit fields into the form and refreshes the handle labels. Every start or end of editing
     * passes through here.
     */
    private fun updateEditingHandles(onGridEditing: Boolean, leftHandleTimestamp: DateTime, rightHandleTimestamp: DateTime) {
        this.onGridEditing = onGridEditing
        // The timestamp is renewed on every call while editing and kept as it was when leaving.
        onGridEditingTimestamp = if (onGridEditing) DateTime.now() else onGridEditingTimestamp
        // The last argument is false for excluded drive time and true for every other type.
        binding.gridView.setEditingHandles(onGridEditing, leftHandleTimestamp, rightHandleTimestamp,
            editEventType != EventType.excludeDriveTime)
        // The action menu is hidden while editing.
        binding.fabMenu.visibility = if (onGridEditing) View.GONE else View.VISIBLE
        binding.editHistoryReActivateBtn.visibility = View.GONE
        binding.editHistoryDeActivateBtn.visibility = View.GONE

        historyToEdit?.let { history ->
            binding.editHistoryDeleteBtn.visibility = if (history.regulationMode.isELD) View.GONE else View.VISIBLE
            binding.editHistoryReActivateBtn.visibility =
                if (!history.recordStatus.isActive && !userPrefs.operatingZone.isCanada) View.VISIBLE else View.GONE

            // Automatic, diagnostic, malfunction, intermediate, login/logout and power events can't be deactivated
            val eventType = history.eventType
            // Deactivation is also never offered in the Canadian operating zone.
            val canDeactivate = !history.recordOrigin.isAuto
                    && !eventType.isDiagnostic
                    && !eventType.isDiagnosticClear
                    && !eventType.isMalfunction
                    && !eventType.isMalfunctionClear
                    && !eventType.isDiagnostic
                    && !eventType.isDiagnosticClear
                    && !eventType.isInter
                    && !eventType.isInterRP
                    && !eventType.isLogin
                    && !eventType.isLogout
                    && !eventType.isPowerOn
                    && !eventType.isPowerOnRP
                    && !eventType.isPowerOff
                    && !eventType.isPowerOffRP
                    && !userPrefs.operatingZone.isCanada
            binding.editHistoryDeActivateBtn.visibility = if (canDeactivate) View.VISIBLE else View.GONE
        }

        // setText also fires the location watcher added in onViewCreated. An existing event gets
        // its loaded position back afterwards; a new event is marked as a manual entry.
        val loadedLatitude = editLatitude
        val loadedLongitude = editLongitude
        binding.editEventLocationEt.setText(editLocation)
        if (historyToEdit != null) {
            editLatitude = loadedLatitude
            editLongitude = loadedLongitude
        }
        // Loads the annotations of the history being edited, or the cleared notes of a new event.
        annotationUtil.setText(editNote, editNote2)
        updateHistoryChangeReasonSp(editReason)

        val odometerUnits = userPrefs.odometerUnits
        val equipment = equipmentUtil.getEquipmentById(historyToEdit?.vehicleAssetId ?: 0L)
        val odometer = AppUtils.convertValueToUnit(
            OdometerUtil.getOdometerKmWithOffset(editOdometerKm, equipment),
            OdometerUnits.KILOMETERS,
            odometerUnits
        )
        // The old watcher is removed before setText and the new one is added after it, so writing
        // the loaded value never marks the source as Manual.
        editOdometerWatcher?.let { binding.editEventOdometerEt.removeTextChangedListener(it) }
        binding.editEventOdometerEt.setText(String.format(Locale.US, "%.1f", odometer))
        val odometerWatcher = object : VtTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A typed odometer that differs from the shown one is a manual entry
                if (s.toString().toDoubleOrNull() != odometer) {
                    editOdometerSource = OdometerSource.Manual
                }
            }
        }
        binding.editEventOdometerEt.addTextChangedListener(odometerWatcher)
        editOdometerWatcher = odometerWatcher
        binding.odometerLabel.hint = getString(R.string.scd_odometer_with_units, odometerUnits)
        // Redraws the time and duration labels only when editing is on.
        onEditingHandlesChanged(onGridEditing, leftHandleTimestamp, rightHandleTimestamp)
    }

    companion object {
        /**
         * Interval of the timed refresh between handleMessage calls.
         */
        private val REFRESH_DELAY_MS = Duration.standardMinutes(1)

        /**
         * When the local no-log rule applies, driving becomes on duty, while waiting at site and
         * sleeper become off duty; other types and all types outside that rule pass through
         * unchanged. The account properties come from the application instance because this method
         * has no fragment.
         */
        fun adjustDutyForNonCdlShortHaulExemption(dailyLog: IDriverDaily, country: Country, eventType: EventType): EventType {
            val util = DrivingRuleUtil(dailyLog, country)

            val appComponent = VtApplication.getInstance().appComponent
            val accountPropertyUtil = appComponent.accountPropertyUtil
            var adjustedType = eventType

            if (util.isLocalNoLog(accountPropertyUtil)) {
                if (eventType == EventType.driving) {
                    adjustedType = EventType.onDuty
                } else if (eventType == EventType.waitingAtSite || eventType == EventType.sleeper) {
                    adjustedType = EventType.offDuty
                }
            }
            return adjustedType
        }

        /**
         * The date travels as a string under "viewDate" and onCreate parses it back; a null date
         * leaves no value, so the fragment opens on today.
         */
        fun newInstance(create: LocalDate?): ViewLogFragment {
            return ViewLogFragment().apply {
                arguments = Bundle().apply {
                    putString("viewDate", create?.toString())
                }
            }
        }
    }
}
