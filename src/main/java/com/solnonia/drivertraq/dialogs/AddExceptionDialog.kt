/*
 * Shows a dialog where a driver picks hours-of-service exceptions for one daily log and enters
 * remarks, plus optional event-time, cargo and start-hour edits. onCreateDialog loads the daily
 * for the date argument and copies its exceptions into dailyExceptions as the baseline;
 * selectedExceptions is the working set that list clicks, validators and toggleExceptionCheckbox
 * all change. Pressing OK checks the remarks, may ask for confirmation through onActivityResult,
 * then saveData diffs the working set against the baseline, launches remark events, writes the
 * daily and preferences, and syncs. It recalculates only if the set changed. While the fragment is
 * resumed, a DataChangeHelper observer reloads the daily when it changes in the database and
 * rebuilds the list.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputLayout
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.getLastActiveDuty
import com.solnonia.hos.model.getPrevStatus
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.RHosExceptionExtensions.getInfo
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.hours
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerAddExceptionDialogComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.HosExceptionUtil
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.format

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Also receives picked times through onTimeSet and database changes through onDataChanged.
 */
open class AddExceptionDialog : VtDialogFragment(), TimePickerDialogFragment.OnTimeSetDialogListener, DataChangeHelper.DataChangedListener {
    /**
     * Filled by injectComponent; read here for the debug flags and the display locale.
     */
    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var eventFactory: EventFactory

    @Inject
    internal lateinit var driverDailyDbHelper: DriverDailyDbHelper

    @Inject
    internal lateinit var syncHelper: SyncHelper

    /**
     * Used to persist the edited daily in updateAppPrefs.
     */
    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil

    private lateinit var lvExceptions: ListView
    /**
     * Assigned only in internal debug mode, so every use of these three fields is guarded by
     * isDebugModeInternal; an unguarded read would throw on an uninitialized lateinit.
     */
    private lateinit var dvOptionCargoTypeSp: Spinner
    private lateinit var dvOptionStartHourOfDay: Spinner
    private lateinit var etCoDriver: EditText
    private lateinit var etExceptionRemarks: EditText
    private lateinit var inputValidationTv: TextView
    private lateinit var etEditDate: EditText
    /**
     * Starts at the daily's start of day and is replaced by onTimeSet; it is only used as the
     * event time when the daily is not the current day.
     */
    private lateinit var eventDateTime: DateTime
    private lateinit var cancelBtn: Button
    private lateinit var okBtn: Button

    /**
     * Derived from the algorithm's operating zone; validateOilFieldOperationException uses it to
     * read the daily's cycle.
     */
    private lateinit var country: Country
    /**
     * Checkbox state in every list row is read from this set, so it must stay in step with the
     * check marks.
     */
    private val selectedExceptions = mutableSetOf<RHosException>()
    /**
     * Baseline to diff against on save; prepareListViewException may add Agricultural to it, and
     * onDataChanged reloads it.
     */
    private lateinit var dailyExceptions: MutableSet<RHosException>
    /**
     * The adapter gets this set's iteration order as a list, and toggleExceptionCheckbox relies on
     * indexOf giving the same positions.
     */
    private lateinit var exceptions: MutableSet<RHosException>

    private lateinit var date: LocalDate

    private lateinit var daily: IDriverDaily

    private lateinit var dataChangeHelper: DataChangeHelper<IDriverDaily>

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        DaggerAddExceptionDialogComponent.builder()
                .applicationComponent(applicationComponent)
                .fragment(this)
                .build()
                .inject(this)
    }

    /**
     * Steps run in order because each depends on the last: the date gives the daily, the daily
     * gives the baseline, start time and observer, and the views must exist before updateUi fills
     * them.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        val view = inflater.inflate(R.layout.dialog_driver_option_add_exception, LinearLayout(activity), false)

        view.findViewById<TextView>(R.id.addExceptionTitle).text = arguments?.getString(ARG_TITLE)
        // The date argument is required; newInstance stores LocalDate.toString(), which is parsed
        // back here, and a missing argument throws on !!.
        date = LocalDate(arguments?.getString(ARG_DATE)!!)
        daily = userSession.driverDailyCache.getDaily(date)
        // A copy, so later changes to the baseline do not alter the daily's own set until save.
        dailyExceptions = daily.exceptions.toMutableSet()
        eventDateTime = daily.toStartOfDay()
        country = rHosAlg.operatingZone.toCountry()

        // Created here but only registered between onResume and onPause.
        dataChangeHelper = DataChangeHelper(appContext.contentResolver, driverDailyDbHelper, daily, this)

        cancelBtn = view.findViewById(R.id.exceptionCancelBtn)
        okBtn = view.findViewById(R.id.exceptionOkBtn)

        lvExceptions = view.findViewById(R.id.lvExceptions)
        // A row click flips both the checkbox view and selectedExceptions; clicking anywhere on
        // the row toggles it.
        lvExceptions.onItemClickListener = AdapterView.OnItemClickListener { parent, vw, position, _ ->

            val cbException = vw.findViewById<CheckBox>(R.id.cbException)

            // A null item would mean the adapter has nothing at that position, which is treated as
            // fatal.
            val item = (parent.adapter as ExceptionAdapter).getItem(position) ?: throw RuntimeException("AddExceptionDialog")

            // Checkbox of selected exception row is toggled
            if (cbException.isChecked) {
                cbException.isChecked = false
                selectedExceptions.remove(item)
            } else {
                cbException.isChecked = true
                selectedExceptions.add(item)

                // Validators run only when an exception is checked, never when it is unchecked;
                // each may later uncheck it again through a dialog result.
                when (item) {
                    // Perform 'on check change' logic for these specific exceptions
                    RHosException.OilFieldOperations -> validateOilFieldOperationException()
                    RHosException.Agricultural -> validateAgriculturalException()
                    RHosException.DrivingWindow16Hour -> validateDrivingWindow16Hour()
                    RHosException.AbReducedRestOption -> validateReducedRestOption()
                    else -> {}
                }
            }
        }

        etExceptionRemarks = view.findViewById(R.id.etExceptionRemarks)
        inputValidationTv = view.findViewById(R.id.input_validation)
        etEditDate = view.findViewById(R.id.editDateET)

        // Field to change the date/time of the added exception, hidden for the 'Current Day'
        val editDateWrapper = view.findViewById<TextInputLayout>(R.id.editDateWrapper)
        // The current day hides the time field because updateAppPrefs then uses the current time
        // instead of eventDateTime.
        editDateWrapper.visibility = if (daily.isCurrentDay()) View.GONE else View.VISIBLE

        // Opens a picker seeded with the current hour and minute; the chosen time arrives in
        // onTimeSet.
        etEditDate.setOnClickListener {
            val dtp = TimePickerDialogFragment.newInstance(
                    "Event Time",
                    eventDateTime.hourOfDay,
                    eventDateTime.minuteOfHour,
                    userPrefs.isDisplayTimeWithSeconds
            )
            dtp.setTargetFragment(this, REQUEST_CODE_SET_EVENT_TIME)
            dtp.show(parentFragmentManager, null)
        }
        // Shows the initial start-of-day time before any pick.
        etEditDate.setText(eventDateTime.format(locale = devicePrefs.appVtLanguage.locale))

        // In internal debug mode show the options to edit the cargo type, start hour and co-drivers
        if (devicePrefs.isDebugModeInternal) {
            view.findViewById<LinearLayout>(R.id.dvOptionRulesLl).visibility = View.VISIBLE
            dvOptionCargoTypeSp = view.findViewById(R.id.dvOptionCargoTypeSp)
            dvOptionStartHourOfDay = view.findViewById(R.id.dvOptionStartHourOfDay)
            etCoDriver = view.findViewById(R.id.dvOptionCoDriverEt)

            // Delete all Hos events for the daily log
            val deleteAllEventsBtn = view.findViewById<Button>(R.id.deleteAllEventsBtn)
            // The confirmation result comes back to onActivityResult under
            // CONFIRM_DELETE_ALL_EVENTS, where the deletion actually happens.
            deleteAllEventsBtn.setOnClickListener {
                val dailyDateStr = JodaUtil.formatFullDayOfWeekMmDD(date, locale = devicePrefs.appVtLanguage.locale)

                val title = appContext.getString(R.string.warning)
                val message = String.format(appContext.getString(R.string.except_warning_message_delete_all_events), dailyDateStr)
                val dialog = ConfirmationDialog.newInstance(title, message)

                dialog.setTargetFragment(this, CONFIRM_DELETE_ALL_EVENTS)
                dialog.show(parentFragmentManager, "DeleteEvents")
            }
        }

        // Must follow the view lookups above because it writes into those views.
        updateUi()

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)

        return builder.create()
    }

    /**
     * Also called from onDataChanged, so it must rebuild every field from the daily rather than
     * assume a fresh view.
     */
    private fun updateUi() {
        if (devicePrefs.isDebugModeInternal) {
            // Populate codriver info and cargo type spinner
            etCoDriver.setText(daily.coDrivers.joinToString { it.name })

            // The cargo and start-hour spinners exist only in debug mode, hence the guard.
            populateCargoSpinner()

            populateStartHourOfDay()
        }

        // Populate the Remarks field
        etExceptionRemarks.setText(daily.exceptionRemarks)

        // Create listview for exception list and check any previously selected exceptions off
        prepareListViewException()
    }

    /**
     * Button listeners are set here instead of in onCreateDialog; the buttons come from the custom
     * view, not from the AlertDialog.
     */
    override fun onStart() {
        super.onStart()

        val dialog = dialog as AlertDialog?

        if (dialog != null) {

            okBtn.setOnClickListener {

                val rmks = etExceptionRemarks.text.toString()

                // Remarks must be entered when exceptions are selected
                if (selectedExceptions.isNotEmpty() && rmks.isBlank()) {

                    etExceptionRemarks.setText("")
                    inputValidationTv.visibility = View.VISIBLE
                    etExceptionRemarks.requestFocus()
                    return@setOnClickListener
                }

                // Inform the user that events marked as waitingAtSite will be set to OilField operations
                // if the user proceeds with saving the data
                if (!selectedExceptions.contains(RHosException.OilFieldOperations) && hasWaitingAtWellSite()) {
                    val title = appContext.getString(R.string.warning)
                    val message = appContext.getString(R.string.except_warning_message_convert_waitingAtSite)

                    val changeExceptionDialog = ConfirmationDialog.newInstance(title, message)
                    changeExceptionDialog.setTargetFragment(this, CONFIRM_CHANGE_EXCEPTION)
                    changeExceptionDialog.show(parentFragmentManager, "ChangeException")

                    return@setOnClickListener
                }

                saveData()
            }

            cancelBtn.setOnClickListener { dismiss() }
        }
    }

    /**
     * Looks for any waitingAtSite event in the filtered history between the daily's start and end;
     * an empty history gives false.
     */
    private fun hasWaitingAtWellSite(): Boolean {
        val hosList = rHosAlg.hosList

        val start = daily.toStartOfDay()
        val end = daily.toEndOfDay()

        val eventList = hosList.getFilteredHistoryForFmcsa(start, end)

        return eventList.filter { it.eventType == EventType.waitingAtSite }.any()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Declining does not save; it checks Oil Field Operations instead, so the next OK
            // press passes the waitingAtSite check and saves directly.
            CONFIRM_CHANGE_EXCEPTION -> {
                if (resultCode == Activity.RESULT_OK) {
                    saveData()
                } else {
                    toggleExceptionCheckbox(RHosException.OilFieldOperations, true)
                }
            }
            CONFIRM_DELETE_ALL_EVENTS -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Deletion runs only on confirmation; any other result leaves the events as
                    // they are.
                    val actions = EldEventActions(userSession)
                    actions.deleteAllHistoryEventsByDaily(daily)
                }
            }
        }
    }

    /**
     * Changes made while the dialog is paused are not delivered to onDataChanged.
     */
    override fun onResume() {
        super.onResume()
        dataChangeHelper.registerObserver()
    }

    override fun onPause() {
        super.onPause()
        dataChangeHelper.unregisterObserver()
    }

    /**
     * Saves first, then reports RESULT_OK with an empty Intent to the target fragment, then
     * closes; nothing is sent back if there is no target.
     */
    private fun saveData() {
        updateAppPrefs()

        // Report back to the Fragment that called this function
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())

        dismiss()
    }

    /**
     * Diffs the working set against the baseline: with baseline {A, B} and selection {B, C},
     * newExceptions is {C} and removedExceptions is {A}.
     */
    private fun updateAppPrefs() {
        val newExceptions = selectedExceptions.toMutableSet() // create copy
        newExceptions.removeAll(dailyExceptions)

        val removedExceptions = dailyExceptions.toMutableSet()
        removedExceptions.removeAll(selectedExceptions)

        // Update cargo type and start hour of day if this is the current day
        val debugMode = devicePrefs.isDebugModeInternal
        if (debugMode) {
            // The spinner adapter holds Cargo values, so the cast matches what
            // populateCargoSpinner put there.
            val cargo = dvOptionCargoTypeSp.selectedItem as Cargo
            // The spinner position is used as the hour, matching populateStartHourOfDay, which
            // selects by hourOfDay; position 0 gives 00:00.
            val startHourOfDay = dvOptionStartHourOfDay.selectedItemPosition

            daily.cargo = cargo
            daily.startTimeOfDay = LocalTime(startHourOfDay,0,0,0)

            // Preference-level cargo and start time change only when the edited daily is today's.
            val currentDate = rHosAlg.toLocalDate(DateTime.now())
            if (currentDate == this@AddExceptionDialog.date) {
                userPrefs.cargo = cargo
                userPrefs.startTimeOfDay = LocalTime(startHourOfDay,0,0,0)
            }
        }

        val exRemarks = etExceptionRemarks.text.toString()

        // The current day uses now, adjusted to the daily's start of day; a past day uses the time
        // picked in the dialog.
        val eventDateTimeAdjusted = if (daily.isCurrentDay()) {
            DriverDailyUtil.adjustWithStartOfDay(daily, daily.logDate.toDateTimeAtCurrentTime())
        } else {
            eventDateTime
        }

        // Removal events always use the current-time value, even when a past day's time was
        // picked.
        val eventWithRemarksDT = DriverDailyUtil.adjustWithStartOfDay(daily, daily.logDate.toDateTimeAtCurrentTime())
        val vbusData = vbusChangedEvents.value.vbusData

        // Read before the removal below so Agricultural gets its own remark event and is left out
        // of the generic added-exception event.
        val agriEx = RHosException.Agricultural in newExceptions

        // Agriculture gets its own remark event below
        newExceptions.remove(RHosException.Agricultural)

        // Create event for added exceptions
        if (newExceptions.isNotEmpty())
            // Launched in applicationScope and not awaited, so event creation can finish after the
            // dialog has been dismissed.
            applicationScope.launch {
                eventFactory.createAddedExceptionRemarkEvent(
                    userSession,
                    vbusData,
                    eventDateTimeAdjusted,
                    newExceptions
                )
            }

        // If Agri exception enabled, create Agriculture event
        if (agriEx) {
            // Non-empty remarks are wrapped in parentheses, so "harvest" becomes "(harvest)";
            // empty remarks pass an empty string.
            val eventRemarksFormatted = if (exRemarks.isNotEmpty()) "($exRemarks)" else ""
            applicationScope.launch {
                eventFactory.createAgriculturalOperationsRemarkEvent(
                    userSession,
                    vbusData,
                    eventDateTimeAdjusted, eventRemarksFormatted
                )
            }
        }

        // Add an on duty event for a newly added not-CMV exception
        if (RHosException.NotCmv in newExceptions && !agriEx) {
            // Skipped when Agricultural was also added, because that case gets the agricultural
            // remark event instead.
            forwardToAddOnDutyEvent(eventDateTimeAdjusted, vbusData)
        }

        // Reset the exception geo coordinates
        if (RHosException.MinnesotaConstruction in newExceptions) {
            // Newly selecting Minnesota Construction zeroes the stored exception coordinates.
            userPrefs.exceptionLatitude = 0.0
            userPrefs.exceptionLongitude = 0.0
        }

        //Create event for Removed exceptions if we have some
        if (removedExceptions.isNotEmpty())
            applicationScope.launch {
                eventFactory.createRemovedExceptionRemarkEvent(
                    userSession, vbusData, eventWithRemarksDT,
                    removedExceptions.toSet()
                )
            }

        // Figure out if recalculation is needed. Recalculation can cause the check hours view to reset
        // So it should not be run when it's not needed.
        val exceptionsChanged = this@AddExceptionDialog.dailyExceptions != this@AddExceptionDialog.selectedExceptions

        // Update preferences with the exceptions that are currently selected
        daily.exceptions = selectedExceptions
        daily.exceptionRemarks = etExceptionRemarks.text.toString()
        driverDailyUtil.updateDaily(userSession, daily)
        userPrefs.hosExceptions = selectedExceptions
        // Requests an incremental sync of the user preferences just written.
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        if (exceptionsChanged) {
            // Recalculates from the daily's start of day only when the selection differs from the
            // baseline.
            hosAlgUpdateManager.recalcAfterPreferenceChanges(daily.toStartOfDay())
        }
    }

    /**
     * getPrevStatus gives an index into hosList, and that entry decides whether an on-duty event
     * is needed.
     */
    private fun forwardToAddOnDutyEvent(eventDT: DateTime, vbusData: VbusData) {
        // Add on duty event if the previous status isn't onDuty.
        val hosList = rHosAlg.hosList
        val prevStatus = hosList[hosList.getPrevStatus(eventDT)]

        // An on-duty event is created only when the previous status is not already on duty, with
        // an empty remark.
        if (prevStatus.eventType != EventType.onDuty) {
            applicationScope.launch {
                eventFactory.createDriverOnDutyEvent(userSession, vbusData, "", eventDT)
            }
        }
    }

    /**
     * This method create the exception list view for the user to select from
     */
    private fun prepareListViewException() {
        // Identify the exceptions available to the user
        exceptions = userPrefs.availableExceptions.toMutableSet()
        // Debug mode offers every exception of the user's cycle; otherwise only available
        // exceptions also valid for the cycle remain, so available {A, B} and cycle {B, C} give
        // {B}.
        val cycleExs = RHosException.getExceptionsForCycle(userPrefs.cycle)
        if (devicePrefs.isDebugMode) {
            exceptions = cycleExs.toMutableSet()
        } else {
            exceptions.retainAll(cycleExs)
        }

        // Retrieve the last active duty for the given daily log
        val hosList = rHosAlg.hosList
        // The last active duty's agriculture spans decide whether Agricultural is added to the
        // baseline.
        val lastOffDuty = hosList.getLastActiveDuty(daily)

        // Ensure Agri Ex is set in case the user modifies earlier events
        if ((RHosException.Agricultural !in dailyExceptions) && lastOffDuty.agricultureSpans.isNotEmpty()) {
            val lastSpan = lastOffDuty.agricultureSpans.last()

            // Only add ag span if it ends today
            if (!lastSpan.isBefore(daily.toEndOfDay()))
                dailyExceptions.add(RHosException.Agricultural)
        }

        // Add the daily exceptions to the list of selectable exceptions so they can be de-selected.
        exceptions.addAll(dailyExceptions)
        // Seeds the working set from the baseline; onDataChanged clears it before this runs again.
        selectedExceptions += dailyExceptions

        // Drivers who are not exempt are not offered these two no-log exceptions.
        if (!userPrefs.isExemptDriver) {
            exceptions.remove(RHosException.ShortHaulNoLog)
            exceptions.remove(RHosException.CanLocalNoLog)

        }

        // The adapter receives a list snapshot; later changes to the exceptions set do not reach
        // it.
        val exceptionAdapter = ExceptionAdapter(exceptions.toList())
        lvExceptions.adapter = exceptionAdapter
    }

    /**
     * This functions toggles the the exception list view for a given exception
     * @param hosException The exception whose state in the list view is to be set
     * @param checked A Boolean indicating whether or not the exception's list entry should appear checked or unchecked
     */
    private fun toggleExceptionCheckbox(hosException: RHosException, checked: Boolean) {

        // The list position is the set's index, shifted by the first visible row; an off-screen or
        // missing row gives a null view, so only the set changes, and getView redraws the check
        // from the set when the row appears.
        val pos = exceptions.indexOf(hosException)
        val v = lvExceptions.getChildAt(pos - lvExceptions.firstVisiblePosition)
        val cbException = v?.findViewById<CheckBox>(R.id.cbException)

        cbException?.isChecked = checked
        if (checked)
            selectedExceptions.add(hosException)
        else
            selectedExceptions.remove(hosException)
    }

    private fun validateOilFieldOperationException() {
        // Oil and field operations - do nothing if user cycle is already a 70 hour cycle
        val cycle = daily.getCycle(country)
        // Drivers already on one of these three 70-hour cycles get no warning, and the checked
        // exception stays selected.
        if (cycle == Cycle.US70hr8days || cycle == Cycle.Texas70hr7days || cycle == Cycle.NorthDakota70hr7days)
            return

        // Any other cycle warns the driver about the change to the 70hr/8day cycle
        val title = appContext.getString(R.string.except_warning_title_70hours8days)
        val message = appContext.getString(R.string.except_warning_message_70hours8days)
        val changeExceptionDialog = ConfirmationDialog.newInstance(title, message)

        // Declining unchecks the exception. Confirming changes cycle and zone only when the daily
        // is today's; for a past day it stays checked without a cycle change.
        changeExceptionDialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onNegativeClick(dialog: DialogFragment) {
                toggleExceptionCheckbox(RHosException.OilFieldOperations, false)
            }

            override fun onPositiveClick(dialog: DialogFragment) {
                val currentDate = rHosAlg.toLocalDate(DateTime.now())
                if (currentDate == date) {
                    toggleExceptionCheckbox(RHosException.OilFieldOperations, true)
                    // The cycle is forced to USA 70 hours / 8 days together with the USA operating
                    // zone, and the daily takes the same cycle.
                    userPrefs.cycleUsa = Cycle.US70hr8days // set the cycle to USA 70 Hours - 8 Days
                    userPrefs.operatingZone = OperatingZone.USA
                    daily.setCycle(userPrefs.cycleUsa)
                }
            }
        })

        changeExceptionDialog.show(parentFragmentManager, "ChangeException")
    }

    /**
     * Agricultural is kept only if the user confirms the warning; declining removes it from the
     * list and the working set.
     */
    private fun validateAgriculturalException() {
        val title = appContext.getString(R.string.except_warning_title_70hours8days)
        val message = appContext.getString(R.string.except_warning_message_Agricultural_Operations)
        val changeExceptionDialog = ConfirmationDialog.newInstance(title, message)

        changeExceptionDialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onNegativeClick(dialog: DialogFragment) {
                toggleExceptionCheckbox(RHosException.Agricultural, false)
            }

            override fun onPositiveClick(dialog: DialogFragment) {
                toggleExceptionCheckbox(RHosException.Agricultural, true)
            }
        })

        changeExceptionDialog.show(parentFragmentManager, "ChangeException")
    }

    /**
     * Validate if the 16 hour allowance has already been used within an exception cycle days. The
     * exception can not be used more than once within a cycle.
     */
    private fun validateDrivingWindow16Hour() {
        // The check allows an exception that the daily already had, so keeping an existing
        // selection is never refused.
        val hosException = RHosException.DrivingWindow16Hour
        val exceptionAlreadyUsed = hosException in dailyExceptions
        val exceptionUsedWithinCycleDays =
                HosExceptionUtil(rHosAlg).isExceptionAlreadyUsedWithinCycleDays(hosException)

        // check if the next day exception is already been used.
        if (!exceptionAlreadyUsed && exceptionUsedWithinCycleDays) {
            val stringTemplate = getString(R.string.except_error_message_already_used)
            val msg =
                String.format(stringTemplate, hosException.getInfo(appContext).description)

            val errorDialog = ErrorDialog.newInstance(msg)
            errorDialog.show(parentFragmentManager, "ErrorExceptionAlreadyUsed")

            selectedExceptions.remove(hosException)
            toggleExceptionCheckbox(hosException, false)
        }
    }

    private fun validateReducedRestOption() {
        // Checked in order: the shift and duty hours limit first, then the once-per-cycle rule, so
        // at most one error dialog is shown.
        val hosException = RHosException.AbReducedRestOption
        val exceptionAlreadyUsed = hosException in dailyExceptions
        val exceptionUsedWithinCycleDays =
                HosExceptionUtil(rHosAlg).isExceptionAlreadyUsedWithinCycleDays(hosException)

        // Shift & Duty hours must NOT be above 15 hours if selecting
        // the AB - Reduced Rest exception.
        val rClockFrame =
            rHosAlg.calcShiftDutyRClock(DateTime.now())
        // Measured at the current time, not at the daily's date; 15 hours 30 minutes used is
        // refused, while exactly 15 hours is allowed.
        if (rClockFrame.used > 15.hours) {
            val msg = appContext.getString(R.string.except_error_message_reduced_rest)
            ErrorDialog.newInstance(msg).show(parentFragmentManager, "ErrorExceptionNotAllowed")
            selectedExceptions.remove(hosException)
            toggleExceptionCheckbox(hosException, false)
        }
        // check if the next day exception is already been used.
        else if (!exceptionAlreadyUsed && exceptionUsedWithinCycleDays) {
            val stringTemplate = appContext.getString(R.string.except_error_message_already_used)
            val msg = String.format(stringTemplate, hosException.getInfo(appContext).description)

            val errorDialog = ErrorDialog.newInstance(msg)
            errorDialog.show(parentFragmentManager, "ErrorExceptionAlreadyUsed")

            selectedExceptions.remove(hosException)
            toggleExceptionCheckbox(hosException, false)
        }
    }

    /**
     * Lists every Cargo value and selects the daily's cargo; if none matches, the spinner keeps
     * its default first entry.
     */
    private fun populateCargoSpinner() {
        val cargos = Cargo.values()

        val dataAdapter = ArrayAdapter<Cargo>(requireContext(), android.R.layout.simple_spinner_item)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        dataAdapter.addAll(*cargos)

        dvOptionCargoTypeSp.adapter = dataAdapter

        val currentCargo = daily.cargo
        for (i in cargos.indices) {
            if (currentCargo == cargos[i]) {
                dvOptionCargoTypeSp.setSelection(i)
            }
        }
    }

    private fun populateStartHourOfDay() {
        // Picks the 24-hour or 12-hour label array to match the device setting; either way the
        // position is used as the hour.
        val is24Format = DateFormat.is24HourFormat(appContext)
        val dataAdapter = ArrayAdapter.createFromResource(
            requireContext(),
            if (is24Format) R.array.hos_start_hour_options_24hours_format else R.array.hos_start_hour_options,
            android.R.layout.simple_spinner_item
        )
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        dvOptionStartHourOfDay.adapter = dataAdapter
        // Selecting by hourOfDay keeps position and hour aligned, as updateAppPrefs expects.
        dvOptionStartHourOfDay.setSelection(daily.startTimeOfDay.hourOfDay)
    }


    /**
     * Reloads the daily and baseline when the row still exists; if get returns null the old daily
     * stays, but the message is still shown and the list rebuilt.
     */
    override fun onDataChanged(id: Long, rowAffectedId: Long) {
        driverDailyDbHelper.get(id)?.let {
            daily = it
            dailyExceptions = daily.exceptions.toMutableSet()
        }

        MessageDialog.newInstance(
            getString(R.string.warning_driver_daily_updated_title),
            getString(R.string.warning_driver_daily_updated_message),
            getString(R.string.ok),
            null
        ).show(parentFragmentManager, null)

        // Unsaved checks are dropped so prepareListViewException refills the working set from the
        // reloaded baseline.
        selectedExceptions.clear()

        updateUi()
    }

    override fun onDestroyView() {
        // For a retained dialog, clearing the dismiss message stops the dialog from dismissing
        // itself when its view is destroyed on a configuration change.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onTimeSet(dialogId: Int, view: TimePicker, hourOfDay: Int, minute: Int) {
        // Keeps the daily's date and replaces only the time, with seconds and milliseconds set to
        // zero.
        eventDateTime = eventDateTime.withTime(LocalTime(hourOfDay, minute, 0, 0))
        etEditDate.setText(eventDateTime.format(locale = devicePrefs.appVtLanguage.locale))
    }

    /**
     * Rows show each exception's description, regulation and summary; the checkbox state comes
     * from selectedExceptions, so recycled views stay correct.
     */
    private inner class ExceptionAdapter(private val exceptionsAll: List<RHosException>) : ArrayAdapter<RHosException>(requireActivity(), R.layout.exception_list_row, exceptionsAll) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var vw = convertView

            // A recycled row is reused as it is; only a missing one is inflated.
            if (vw == null) {
                val inflater = requireActivity().layoutInflater
                vw = inflater.inflate(R.layout.exception_list_row, parent, false)
            }

            // vw is non-null here, either recycled or just inflated.
            val cbException = vw!!.findViewById<CheckBox>(R.id.cbException)
            val tvException = vw.findViewById<TextView>(R.id.tvException)

            val exception = exceptionsAll[position]
            val info = exception.getInfo(appContext)
            val title = info.description
            val summary = info.summary
            val regulation = info.regulation

            cbException.text = title

            // Set on every bind because a recycled view may still carry another row's check.
            cbException.isChecked = exception in selectedExceptions

            tvException.text = "$regulation  -  $summary"

            return vw
        }
    }

    companion object {

        /**
         * Argument keys read back in onCreateDialog.
         */
        const val ARG_TITLE = "title"
        const val ARG_DATE = "date"

        /**
         * Request codes keep the results apart in onActivityResult.
         */
        private const val REQUEST_CODE_SET_EVENT_TIME = 3

        private const val CONFIRM_CHANGE_EXCEPTION = 1
        private const val CONFIRM_DELETE_ALL_EVENTS = 2

        fun newInstance(title: String, date: LocalDate): AddExceptionDialog {
            val fragment = AddExceptionDialog()
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putString(ARG_DATE, date.toString())
            fragment.arguments = args
            // Retained so the dialog survives configuration changes; onDestroyView depends on this
            // flag.
            fragment.retainInstance = true
            return fragment
        }
    }
}
