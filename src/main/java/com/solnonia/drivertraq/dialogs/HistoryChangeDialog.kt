/*
 * Runs a dialog in which a driver creates a new duty-status history event for one log day, or
 * edits an existing one: event type, start time, location, odometer, annotations and edit reason.
 * onCreateDialog reads the arguments to pick create or modify mode. It loads the day's daily
 * record, fills fields from either the current position and vehicle data or the stored history,
 * and wires the widgets. The arrow buttons, the time picker and a Handler-driven minute ticker all
 * move the shared `timestamp`, and setTimeUI recomputes the duration shown after each move. The
 * positive button validates, then createOrUpdateHistory copies the edited fields back and calls
 * createNewEvent or modifyExistingEvent; outcomes reach an explicit listener, the target fragment
 * or the activity.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.drivertraq.util.EditReasonArrayAdapter
import com.solnonia.drivertraq.util.EventTypeArrayAdapter
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.isBetweenAutoDriving
import com.solnonia.hos.model.isNoEventForTheDay
import com.solnonia.hos.model.getNextStatus
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.getLastActiveHos
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getName
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isClearPC
import com.solnonia.hos_rules.model.isOffDuty
import com.solnonia.hos_rules.model.isOnDutyND
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.seconds
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.Period
import com.solnonia.hos_rules.time.PeriodFormatterBuilder
import com.solnonia.hos_rules.util.EventTypeStringConverter
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.formatTime
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView
import com.solnonia.vtlib.util.extensions.VtTextWatcher

import java.util.Locale
import java.util.UUID

import kotlin.math.roundToLong

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The fragment is its own listener: item selection for both spinners, check changes for the
 * personal conveyance and yard moves boxes, and the time chosen in the picker.
 */
class HistoryChangeDialog :
    VtDialogFragment(),
    AdapterView.OnItemSelectedListener,
    CompoundButton.OnCheckedChangeListener,
    TimePickerDialog.OnTimeSetListener {

    /**
     * Stored in the arguments as a Serializable. CREATE_NEW_EVENT starts from the current time and
     * position; MODIFY_EXISTING_EVENT loads a stored history by id.
     */
    private enum class ChangeType {
        CREATE_NEW_EVENT,
        MODIFY_EXISTING_EVENT,
    }

    /**
     * Carries only the delayed minute-ticker posts. cancelStartTimeUpdater clears everything
     * posted on it.
     */
    private lateinit var handler: Handler
    private lateinit var changeType: ChangeType
    private lateinit var durationTV: TextInputAutoCompleteTextView
    private lateinit var historyChangeTitleTV: TextView
    private lateinit var arrowLeftIb: Button
    private lateinit var arrowRightIb: Button
    /**
     * Assigned only in the MODIFY_EXISTING_EVENT branch of onCreateDialog.
     */
    private lateinit var history: IDriverHistory
    private lateinit var editDate: LocalDate
    private lateinit var daily: IDriverDaily
    private lateinit var eventType: EventType
    /**
     * End of the range passed to isBetweenAutoDriving: the initial timestamp when creating, the
     * history's end timestamp when modifying.
     */
    private var instant: DateTime = DateTime.now()
    /**
     * Start time of the event being edited. The arrows, onTimeSet and the minute ticker change it,
     * and setTimeUI and the spinner adapters read it.
     */
    private lateinit var timestamp: DateTime
    private lateinit var logStartTime: DateTime
    /**
     * One millisecond before the daily's end of day, so clamping to it keeps the timestamp inside
     * the log day.
     */
    private lateinit var logEndTime: DateTime
    private var gpsSource = GpsSource.EITHER_DEVICE
    /**
     * Coordinates stay NaN until filled from the ELD position or the history. A manual location
     * edit replaces them with the manual-entry marker.
     */
    private var latitude = Double.NaN
    private var longitude = Double.NaN
    internal lateinit var location: String
    private lateinit var note: String
    private lateinit var note2: List<String>
    /**
     * Kept in kilometres without the vehicle offset; initializeOdometer adds the offset and
     * converts units only for display.
     */
    private var odometerKm: Double = 0.0
    internal var odometerSource = OdometerSource.Manual
    private lateinit var odometerUnit: OdometerUnits
    private var driverHistoryVehicle: IAsset? = null
    private lateinit var cancelBtn: MaterialButton
    private lateinit var positiveBtn: MaterialButton
    private lateinit var toggleActive: MaterialButton
    internal lateinit var locationEt: EditText
    private lateinit var odometerEt: EditText
    /**
     * Lets the text watcher ignore the first change that merely echoes the programmatically set
     * location, so that echo does not mark the coordinates as manually entered.
     */
    private var locationLoaded = false

    private lateinit var editReasonAdapter: EditReasonArrayAdapter

    private lateinit var historySpinner: Spinner
    private lateinit var reasonSpinner: Spinner
    private lateinit var editReasonFieldWrapper: LinearLayout
    private var listener: HistoryChangeDialogListener? = null
    /**
     * True when the event time is not the live current minute, for example a past day, modify mode
     * or after an arrow step. It controls whether the reason field is shown and whether a reason
     * is required on save.
     */
    private var driverEdited: Boolean = false
    private var isDriverEditingEnabled: Boolean = true

    private lateinit var personalConveyanceCb: CheckBox
    private lateinit var yardMovesCb: CheckBox
    private lateinit var latitudeTV: TextView
    private lateinit var longitudeTV: TextView

    private lateinit var annotationUtil: AnnotationUtil
    private lateinit var eventTimeTV: TextView

    // Injected singletons
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var equipmentUtil: EquipmentUtil
    private lateinit var eventFactory: EventFactory
    private lateinit var eldEventActions: EldEventActions
    private lateinit var stateBoundariesUtil: StateBoundariesUtil

    /**
     * Backs the event-type spinner and survives rebuilds. updateHistorySpinner removes driving and
     * waitingAtSite when they do not apply and appends the type being shown, so a type added once
     * stays listed.
     */
    private val eventTypeValues: MutableList<EventType> =
        arrayListOf(EventType.offDuty, EventType.sleeper, EventType.driving, EventType.onDuty)

    /**
     * Pulls the singletons and the odometer unit before onCreateDialog runs, which reads all of
     * them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        devicePrefs = appComponent.devicePrefs
        appComponent.driverDailyUtil
        eldEventActions = EldEventActions(userSession)
        equipmentUtil = appComponent.equipmentUtil
        eventFactory = appComponent.eventFactory

        odometerUnit = userPrefs.odometerUnits

        stateBoundariesUtil = appComponent.stateBoundariesUtil

        appComponent.syncHelper
    }

    /**
     * Stops the minute ticker so no post runs after the fragment leaves its host.
     */
    override fun onDetach() {
        super.onDetach()
        handler.cancelStartTimeUpdater()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_drivertraq_history_change, null)
        // Missing arguments throw at once, because mode, date and history id all come from them.
        val args = arguments ?: throw IllegalArgumentException("Arguments required")

        val editDate = args.getSerializable(ARG_EDIT_DATE) as String?
        this.editDate = if (editDate.isNullOrBlank()) rHosAlg.toLocalDate(DateTime.now()) else LocalDate.parse(editDate)

        handler = Handler()

        // Absent change type falls back to creating a new event.
        changeType = args.getSerializable(ARG_CHANGE_TYPE) as ChangeType? ?: ChangeType.CREATE_NEW_EVENT

        daily = userSession.driverDailyCache.getDaily(this.editDate)
        logStartTime = daily.toStartOfDay()
        logEndTime = daily.toEndOfDay().minusMillis(1)

        locationEt = view.findViewById(R.id.locationET)
        arrowLeftIb = view.findViewById(R.id.arrow_leftIB)
        arrowLeftIb.setOnClickListener(leftArrowClick)
        arrowRightIb = view.findViewById(R.id.arrow_rightIB)
        arrowRightIb.setOnClickListener(rightArrowClick)

        durationTV = view.findViewById(R.id.editOnGridDurationHandleTV)

        eventTimeTV = view.findViewById(R.id.event_timeTV)
        eventTimeTV.setOnClickListener { showTimePicker() }

        editReasonFieldWrapper = view.findViewById(R.id.editReasonFieldWrapper)
        reasonSpinner = view.findViewById(R.id.history_change_reasonSP)
        reasonSpinner.onItemSelectedListener = this
        historyChangeTitleTV = view.findViewById(R.id.historyChangeTitle)
        historySpinner = view.findViewById(R.id.history_changeSP)
        historySpinner.onItemSelectedListener = this
        odometerEt = view.findViewById(R.id.odometerET)

        personalConveyanceCb = view.findViewById(R.id.personalConveyanceCB)
        yardMovesCb = view.findViewById(R.id.yardMoves)

        latitudeTV = view.findViewById(R.id.latitudeET)
        longitudeTV = view.findViewById(R.id.longitudeET)
        val distSinceLastGpsFixET: TextView = view.findViewById(R.id.distSinceLastGpsFixET)

        val latLonLL: LinearLayout = view.findViewById(R.id.latlonLL)
        latLonLL.visibility = if (devicePrefs.isDebugMode) View.VISIBLE else View.GONE

        // Called once the checkboxes are found, so they start with the right enabled state before
        // any listener is attached.
        togglePcAndYmAvailability()

        annotationUtil = AnnotationUtil(
            requireContext(),
            acctPropUtils,
            devicePrefs,
            view.findViewById(R.id.annotationOneATV),
            view.findViewById(R.id.annotationTwoATV),
            view.findViewById(R.id.annotationTwoWrapper),
        )

        var editReason = ""
        val distanceKmSinceLastGpsFix: Double
        if (changeType == ChangeType.CREATE_NEW_EVENT) {
            val localTime = DateTime.now().toLocalTime()

            // When the current clock time falls before the configured start of day, it belongs to
            // the next calendar date of this log day. For example, with a 04:00 start and a clock
            // of 02:30, the timestamp becomes the edit date plus one day at 02:30.
            timestamp = this.editDate.toDateTime(localTime)
            if (localTime < userPrefs.startTimeOfDay) timestamp = timestamp.plusDays(1)
            instant = timestamp
            // Creating on an earlier day is treated as a driver edit, which shows the reason
            // field.
            driverEdited = this.editDate < LocalDate.now()
            driverHistoryVehicle = appState.selectedVehicle
            eventType = EventTypeStringConverter.fromString(args.getString(ARG_EVENT_TYPE)) ?: getDefaultEventType()

            // The odometer is resolved asynchronously. With the vehicle bus previously started,
            // the live bus reading is used, marked GPS or ECU by vehicle setting. Otherwise the
            // asset status total is used and the source is Manual. Missing readings become 0.0,
            // and the field is filled only after the value is known.
            lifecycleScope.launch {
                odometerKm = if (devicePrefs.isVbusPreviouslyStarted()) {
                    val isGpsOdometer = appState.selectedVehicle?.useGpsOdometer ?: false
                    odometerSource = if (isGpsOdometer) OdometerSource.GPS else OdometerSource.ECU
                    vbusChangedEvents.value.vbusData.odometerKm ?: 0.0
                } else {
                    odometerSource = OdometerSource.Manual
                    appState.getAssetStatus()?.totalOdometerKm ?: 0.0
                }

                initializeOdometer()
            }

            val eldPos = appState.eldPos
            // Keeps the default GPS source when the position reports none.
            gpsSource = eldPos.gpsSource ?: gpsSource
            latitude = eldPos.latitude
            longitude = eldPos.longitude

            val regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
            val shouldLoadStreetAddress = regulationMode.isAOBRD || regulationMode.isLOGBOOK

            // For AOBRD or LOGBOOK vehicles with street addresses enabled, the location starts
            // empty and is loaded asynchronously. Otherwise a location name is built synchronously
            // from the position.
            if (shouldLoadStreetAddress && acctPropUtils.displayStreetAddress) {
                location = ""
                lifecycleScope.launch {
                    this@HistoryChangeDialog.loadLocation(eldPos)
                }
            } else {
                location = eldPos.getLocName(userPrefs, acctPropUtils.useHighResolutionLocations, isPersonalConveyance())
            }

            distanceKmSinceLastGpsFix = eldPos.distanceKmSinceLastGpsFix
            // Restores the reason chosen before recreation, as saved in onSaveInstanceState.
            editReason = savedInstanceState?.getString(ARG_LAST_SELECTED_EDIT_REASON, "") ?: ""
            isDriverEditingEnabled = userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled

            // The live minute ticker runs only when the dialog edits today.
            if (daily.isCurrentDay()) runStartTimeUpdater()
        } else {
            // Throws if no history has the given id.
            history = rHosAlg.getHistoryById(args.getLong(ARG_HISTORY_ID))!!
            instant = history.endTimestamp
            driverEdited = true
            driverHistoryVehicle = equipmentUtil.getEquipmentById(history.vehicleAssetId)
            eventType = history.eventType
            timestamp = history.eventTime
            odometerKm = history.odometerKm
            odometerSource = history.odometerSource
            gpsSource = history.gpsSource
            latitude = history.latitude
            longitude = history.longitude
            location = history.location
            distanceKmSinceLastGpsFix = history.distanceLastGpsKm
            editReason = savedInstanceState?.getString(ARG_LAST_SELECTED_EDIT_REASON, "") ?: history.editReason

            annotationUtil.setText(history.note, history.note2)

            // Automatically recorded driving can only be edited with the internal debug mode and
            // the driving-edit preference both on. Other events follow the user and account
            // editing flags.
            isDriverEditingEnabled = if (history.recordOrigin === RecordOrigin.Auto && history.eventType == EventType.driving) {
                devicePrefs.isDebugModeInternal && userPrefs.isEditDrivingTimeEnabled
            } else {
                userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled
            }

            initializeOdometer()
        }

        latitudeTV.text = HosDataFormatter.formatLatLonValue(latitude, isPersonalConveyance())
        longitudeTV.text = HosDataFormatter.formatLatLonValue(longitude, isPersonalConveyance())

        locationEt.setText(location)
        // After the initial echo, any edit that yields text other than the loaded location
        // switches both coordinates to the manual-entry marker and refreshes their labels.
        // Coordinates holding the malfunction marker are left alone.
        locationEt.addTextChangedListener(
            object : VtTextWatcher {
                override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                    if (!locationLoaded && (location == text.trim().toString())) {
                        locationLoaded = true
                        return
                    }

                    if (latitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION &&
                        longitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                    ) {
                        longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                        latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY

                        latitudeTV.text = HosDataFormatter.formatLatLonValue(latitude, isPersonalConveyance())
                        longitudeTV.text = HosDataFormatter.formatLatLonValue(longitude, isPersonalConveyance())
                    }

                    locationLoaded = true
                }
            },
        )

        val distanceUnitsLabel = odometerUnit.label
        (view.findViewById<View>(R.id.odometerUnitTV) as TextView).text = distanceUnitsLabel

        val distanceKmSinceLastGpsFixInOdometerUnits =
            AppUtils.convertValueToUnit(distanceKmSinceLastGpsFix, OdometerUnits.KILOMETERS, odometerUnit)
        // Example: 12.34 in the selected unit with the label "km" formats as "12.3km", with no
        // space.
        val distLabel = String.format(Locale.getDefault(), "%.1f%s", distanceKmSinceLastGpsFixInOdometerUnits, odometerUnit.label)
        distSinceLastGpsFixET.text = distLabel

        cancelBtn = view.findViewById(R.id.CancelBtn)
        // cancel() leads to onCancel, which notifies the listener chain.
        cancelBtn.setOnClickListener {
            Toast.makeText(activity, getString(R.string.user_canceled), Toast.LENGTH_SHORT).show()
            dialog?.cancel()
        }

        positiveBtn = view.findViewById(R.id.PositiveBtn)
        // The save path checks in order. Driving is rejected unless isDrivingEventValid.
        // Annotations must validate. For driver edits on an ELD vehicle, the reason must not be
        // the placeholder, blank or shorter than four characters. A new driving event needs a
        // selected vehicle. Only then does createOrUpdateHistory run.
        positiveBtn.setOnClickListener {
            eventType = historySpinner.selectedItem as EventType
            val reason = (reasonSpinner.selectedItem as EditReason).reason
            if (eventType == EventType.driving && !isDrivingEventValid) {
                MessageDialog.newInstance(
                    getString(R.string.error_invalid_event_title),
                    getString(R.string.duty_history_driving_invalid),
                    getString(R.string.ok),
                    null,
                ).show(parentFragmentManager, null)
            } else {
                if (annotationUtil.validateAnnotations()) {
                    if (driverEdited) {
                        if (appState.selectedVehicle?.regulationMode == RegulationMode.ELD &&
                            (
                                reason == appContext.getString(R.string.select_reason_for_edit) ||
                                    reason.isBlank() || (reason.length < 4)
                                )
                        ) {
                            // Example: the reason "abc" is not blank but has length 3, so the
                            // not-selected message is shown rather than the blank-reason message.
                            val errMsg =
                                appContext.getString(if (reason.isBlank()) R.string.scd_reason_error else R.string.scd_reason_not_selected)
                            ErrorDialog.newInstance(errMsg).show(parentFragmentManager, null)
                            return@setOnClickListener
                        }
                    }
                    if (changeType == ChangeType.CREATE_NEW_EVENT) {
                        if (eventType == EventType.driving) {
                            if (appState.selectedVehicle == null) {
                                val errMsg = appContext.getString(R.string.error_select_vehicle_first)
                                ErrorDialog.newInstance(errMsg).show(parentFragmentManager, null)
                                return@setOnClickListener
                            }
                        }
                    }
                    createOrUpdateHistory()
                }
            }
        }

        toggleActive = view.findViewById(R.id.NeutralBtn)
        // Visible only in modify mode. It flips the record between active and inactive, then
        // closes the dialog.
        toggleActive.setOnClickListener {
            if (history.recordStatus === RecordStatus.Active) {
                deActivateExistingEvent()
            } else {
                reActivateExistingEvent()
            }

            dialog?.dismiss()
        }

        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HistoryChange))
        builder.setView(view)

        // The spinners are filled only after eventType and the edit reason are settled for either
        // mode.
        updateHistorySpinner(eventType)
        updateReasonSpinner(editReason)

        // The initial check states are set before the listeners are attached, so they do not run
        // onCheckedChanged.
        personalConveyanceCb.isChecked = isPersonalConveyance()
        yardMovesCb.isChecked = isYardMoves()

        personalConveyanceCb.setOnCheckedChangeListener(this)
        yardMovesCb.setOnCheckedChangeListener(this)
        hideShowYMPU()

        // Decide how to set our title.
        when (changeType) {
            ChangeType.CREATE_NEW_EVENT -> {
                val title1 = getString(R.string.create_event_title_format)
                historyChangeTitleTV.text =
                    String.format(title1, JodaUtil.formatDayOfWeekMmDd(this.editDate, devicePrefs.appVtLanguage.locale))
            }

            else -> {
                val title2 = getString(R.string.modify_event_title_format)
                historyChangeTitleTV.text = String.format(title2, JodaUtil.formatDayOfWeekMmDd(this.editDate, devicePrefs.appVtLanguage.locale))

                // The toggle's label reflects the current record status: an active record offers
                // deactivate, an inactive one offers reactivate.
                val isActive = history.recordStatus === RecordStatus.Active
                toggleActive.visibility = View.VISIBLE
                toggleActive.text = getString(if (isActive) R.string.deactivate else R.string.reactivate)
            }
        }

        return builder.create()
    }

    private fun initializeOdometer() {
        val kmWithOffset = OdometerUtil.getOdometerKmWithOffset(odometerKm, driverHistoryVehicle)
        val inSelectedUnits = AppUtils.convertValueToUnit(kmWithOffset, OdometerUnits.KILOMETERS, odometerUnit)

        val odoString = String.format(Locale.US, "%.1f", inSelectedUnits)
        odometerEt.setText(odoString)
        odometerEt.addTextChangedListener(OdometerTextWatcher(inSelectedUnits, this))
    }

    /**
     * Editability and the time display are recomputed each time the dialog starts, once all views
     * exist.
     */
    override fun onStart() {
        super.onStart()
        toggleGridEditableFieldsAvailability()
        setTimeUI()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        fireCancelListener()
    }

    /**
     * Dismissal stops the minute ticker along with the dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        handler.cancelStartTimeUpdater()
    }

    /**
     * Saves the reason text so recreation can reselect it, or re-add it if it was a custom reason.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val reason = (reasonSpinner.selectedItem as EditReason)
        outState.putString(ARG_LAST_SELECTED_EDIT_REASON, reason.reason)
        super.onSaveInstanceState(outState)
    }

    /**
     * Spinners are told apart by view id. An event-type change notifies listeners and
     * re-initialises the annotations for that type. Choosing the "other" reason, matched
     * case-insensitively, opens the free-text reason dialog.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        when {
            parent.id == R.id.history_changeSP -> {
                val item = parent.getItemAtPosition(position) as EventType
                fireSelectEventType(item)
                eventType = item
                annotationUtil.initAnnotations(eventType)
            }

            parent.id == R.id.history_change_reasonSP -> {
                val rs = parent.getItemAtPosition(position) as EditReason
                if (rs.reason.equals(appContext.getString(R.string.other_reason), true)) {
                    showEditReasonDialog()
                }
            }
        }
    }

    /**
     * An EditReasonDialog already registered under the tag is reused and given a fresh listener,
     * so its result reaches this instance. It is shown only when not already present. Confirming
     * inserts the typed reason; cancelling resets to the placeholder.
     */
    private fun showEditReasonDialog() {
        var editReasonDialog =
            parentFragmentManager.findFragmentByTag(EDIT_REASON_DIALOG_TAG) as EditReasonDialog?

        if (editReasonDialog == null) {
            editReasonDialog = EditReasonDialog.newInstance()
        }

        editReasonDialog.setEditReasonDialogListener(
            object : EditReasonDialog.EditReasonDialogListener {
                override fun onPositiveClick(editReason: String) {
                    updateReasonSpinner(editReason)
                }

                override fun onNegativeClick() {
                    updateReasonSpinner("")
                }
            },
        )

        if (parentFragmentManager.findFragmentByTag(EDIT_REASON_DIALOG_TAG) == null) {
            editReasonDialog.show(parentFragmentManager, EDIT_REASON_DIALOG_TAG)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        if (parent.context != null) {
            Toast.makeText(activity, getString(R.string.nothing_selected), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Availability is recomputed first and the type spinner re-enabled. Checking personal
     * conveyance forces off duty and disables yard moves. Checking yard moves forces on duty and
     * disables personal conveyance. Any personal conveyance change refreshes the location name.
     */
    override fun onCheckedChanged(checkBox: CompoundButton, checked: Boolean) {
        val id = checkBox.id
        togglePcAndYmAvailability()
        historySpinner.isEnabled = true
        when (id) {
            personalConveyanceCb.id -> {
                if (checked) {
                    yardMovesCb.isChecked = false
                    yardMovesCb.isEnabled = false
                    updateHistorySpinner(EventType.offDuty)
                }
                updateLocationForPersonalConveyance()
            }

            yardMovesCb.id -> {
                if (checked) {
                    personalConveyanceCb.isChecked = false
                    personalConveyanceCb.isEnabled = false
                    updateHistorySpinner(EventType.onDuty)
                }
            }
        }
    }

    /**
     * Leaves a manually entered location alone. Outside Canada, and when street addresses are not
     * in use, the name is rebuilt with the current personal conveyance flag. locationLoaded is
     * reset so the resulting setText echo is not taken as a manual edit.
     */
    private fun updateLocationForPersonalConveyance() {
        if (latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY || longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY) {
            return
        }

        val regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
        val shouldLoadStreetAddress =
            (regulationMode.isAOBRD || regulationMode.isLOGBOOK) && acctPropUtils.displayStreetAddress

        if (!userPrefs.country.isCanada() && !shouldLoadStreetAddress) {
            location =
                appState.eldPos.getLocName(userPrefs, acctPropUtils.useHighResolutionLocations, personalConveyanceCb.isChecked)
            locationLoaded = false
            locationEt.setText(location)
        }
    }

    private fun hideShowYMPU() {
        // Each box needs both the account and the user setting, and it appears only when creating.
        val showPu = acctPropUtils.showPersonalConveyance && userPrefs.showPersonalConveyance
        val showYm = acctPropUtils.showYardMoves && userPrefs.showYardMoves

        personalConveyanceCb.visibility = if (showPu && changeType == ChangeType.CREATE_NEW_EVENT) View.VISIBLE else View.GONE
        yardMovesCb.visibility = if (showYm && changeType == ChangeType.CREATE_NEW_EVENT) View.VISIBLE else View.GONE
    }

    /**
     * Order matters: the certification reminder shows if the day had no events yet. Clear events
     * for dropped personal conveyance or yard moves are launched before the manual event. The
     * manual event is built with runBlocking so its result can be passed on. New personal
     * conveyance or yard moves events follow, all at the same timestamp. Launches use
     * applicationScope, so they can outlive the dialog.
     */
    private fun createNewEvent() {
        val hosList = rHosAlg.hosList

        if (hosList.isNoEventForTheDay(daily)) {
            triggerLogCertificationReminder()
        }

        Toast.makeText(activity, getString(R.string.alert_created_new_event), Toast.LENGTH_SHORT).show()

        val vbusData = vbusChangedEvents.value.vbusData

        // Clear personal conveyance mode if the checkbox was unchecked
        if (!personalConveyanceCb.isChecked && isPersonalConveyance()) {
            applicationScope.launch {
                eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, timestamp, note)
            }
        }

        // Clear yard moves mode if the checkbox was unchecked
        if (!yardMovesCb.isChecked && isYardMoves()) {
            applicationScope.launch {
                eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, timestamp, note)
            }
        }

        // A reason is sent only for driver edits; otherwise an empty string is passed.
        val reason = if (driverEdited) (reasonSpinner.selectedItem as EditReason).reason else ""
        val hos =
            runBlocking {
                eventFactory.createDriverManualEvent(
                    userSession,
                    vbusData,
                    driverEdited,
                    eventType,
                    reason,
                    latitude,
                    longitude,
                    location,
                    note,
                    note2,
                    odometerKm,
                    odometerSource,
                    timestamp,
                )
            }

        // Set personal conveyance mode if created with the personal conveyance checkbox
        if (personalConveyanceCb.isChecked && !isPersonalConveyance()) {
            applicationScope.launch {
                eventFactory.createDriverPersonalConveyanceEvent(userSession, vbusData, timestamp, location, note)
            }
        }

        // Set yard moves mode if created with the yard moves checkbox
        if (yardMovesCb.isChecked && !isYardMoves()) {
            applicationScope.launch {
                eventFactory.createDriverYardMovesEvent(userSession, vbusData, timestamp, location, note)
            }
        }

        fireCreateListener(hos)
    }

    /**
     * Background accounts may always pick driving. Otherwise driving is allowed only when
     * modifying an event that starts before the current duty status event, so in create mode
     * driving is dropped from the spinner.
     */
    private val isDrivingEventValid: Boolean
        get() {
            if (userSession.isBackgroundAccount) {
                return true
            }

            if (changeType == ChangeType.MODIFY_EXISTING_EVENT && (history.eventTime < rHosAlg.currentDutyStatusEvent.eventTime)) {
                return true
            }

            return false
        }

    /**
     * On the current day while off duty, the default is sleeper. Otherwise, an active yard move
     * gives on duty; anything else gives off duty.
     */
    private fun getDefaultEventType(): EventType {
        if (daily.isCurrentDay() && rHosAlg.currentDutyStatusEvent.eventType == EventType.offDuty) {
            return EventType.sleeper
        } else if (isYardMoves()) {
            return EventType.onDuty
        }
        return EventType.offDuty
    }

    private val editReasons: List<EditReason>
        get() {
            val list =
                acctPropUtils.historyEditReasons
                    .filter { it.isEnabled }

            return list
        }

    /**
     * Each fire method prefers the explicit listener, then a target fragment, then the host
     * activity, each only if it implements the interface. If none does, nothing is notified.
     */
    private fun fireSelectEventType(item: EventType) {
        val listener = this.listener

        if (listener == null) {
            val targetFragment = targetFragment
            if (targetFragment is HistoryChangeDialogListener) {
                targetFragment.onSelectEventType(item)
            } else if (activity is HistoryChangeDialogListener) {
                (activity as HistoryChangeDialogListener).onSelectEventType(item)
            }
        } else {
            listener.onSelectEventType(item)
        }
    }

    private fun fireCancelListener() {
        val listener = this.listener

        if (listener == null) {
            val targetFragment = targetFragment
            if (targetFragment is HistoryChangeDialogListener) {
                targetFragment.onCancelHistoryChange()
            } else if (activity is HistoryChangeDialogListener) {
                (activity as HistoryChangeDialogListener).onCancelHistoryChange()
            }
        } else {
            listener.onCancelHistoryChange()
        }
    }

    private fun fireCreateListener(hos: IDriverHistory?) {
        // A null result from event creation notifies no one.
        if (hos == null) return

        val listener = this.listener

        if (listener == null) {
            val targetFragment = targetFragment
            if (targetFragment is HistoryChangeDialogListener) {
                targetFragment.onHistoryCreated(dialog, hos, daily)
            } else if (activity is HistoryChangeDialogListener) {
                (activity as HistoryChangeDialogListener).onHistoryCreated(dialog, hos, daily)
            }
        } else {
            listener.onHistoryCreated(dialog, hos, daily)
        }
    }

    /**
     * The state is looked up from the coordinates at save time, so a manual location uses the
     * coordinate values as they stand. Nothing is written when note, reason, time, type, location
     * and rounded odometer all match. Example: 1234.4 and 1233.6 km both round to 1234 and count
     * as unchanged. Note2 and the coordinates are not compared.
     */
    private fun modifyExistingEvent() {
        // Calculate this on the fly so if user changes location, we set to the correct state.
        val state = stateBoundariesUtil.getState(latitude, longitude)

        val reason = (reasonSpinner.selectedItem as EditReason).reason
        // check if anything to update?
        if (history.note == note &&
            (history.editReason == reason) &&
            (history.eventTime == timestamp) &&
            (history.eventType == eventType) &&
            (history.location == location) &&
            (history.odometerKm.roundToLong() == odometerKm.roundToLong())
        ) {
            return
        }

        // Only note changed then do as simple change.
        val isOnlyNoteChanged = (history.note != note) || (history.editReason != reason)
        val notChangeExceptInNoteOrReason =
            (history.eventTime == timestamp) &&
                (history.eventType == eventType) &&
                (history.location == location) &&
                (history.odometerKm.roundToLong() == odometerKm.roundToLong())

        val builder = DriverHistory.Builder(history)
        builder.changeRequestedByName(daily.driverFullName)
        builder.editReason(reason)
        builder.eventTime(timestamp)
        builder.eventType(eventType)
        builder.state(state)
        builder.isDriverEdited(driverEdited)
        builder.gpsSource(gpsSource)
        builder.latitude(latitude)
        builder.longitude(longitude)
        builder.location(location)
        builder.note(note)
        builder.note2(note2)
        builder.odometerKm(odometerKm)
        builder.odometerSource(odometerSource)

        if (builder.driverEdited) {
            builder.editTime(DateTime.now())
        }

        // A change confined to note or reason goes through the lighter annotation update. Any
        // other change rewrites the record with Driver as its origin.
        if (isOnlyNoteChanged && notChangeExceptInNoteOrReason) {
            eldEventActions.updateHistoryAnnotation(history, note, note2, reason)
        } else {
            builder.recordOrigin(RecordOrigin.Driver)
            eldEventActions.updateHistory(builder.build())
        }

        Toast.makeText(activity, getString(R.string.alert_modified_exiting_event), Toast.LENGTH_SHORT).show()
    }

    private fun deActivateExistingEvent() {
        eldEventActions.deActivateHistory(history)
        Toast.makeText(activity, getString(R.string.alert_event_made_inactive), Toast.LENGTH_SHORT).show()
    }

    private fun reActivateExistingEvent() {
        eldEventActions.reActivateHistory(history)
        Toast.makeText(activity, getString(R.string.alert_event_made_active), Toast.LENGTH_SHORT).show()
    }

    //region Event creation and modification

    private fun createOrUpdateHistory() {
        val hosList = rHosAlg.hosList

        if (!devicePrefs.isDebugModeInternal && (appState.selectedVehicle?.regulationMode == RegulationMode.ELD) &&
            eventType != EventType.remark
        ) {
            if (hosList.isBetweenAutoDriving(timestamp, instant)) {
                val msgStr = appContext.getString(R.string.error_shortening_of_prior_driving_message)
                ErrorDialog.newInstance(msgStr).show(parentFragmentManager, "ErrorDialog")
                return
            }
        }

        // The trim drops spaces and control characters, so whitespace-only edits do not count as a
        // location change.
        val location = locationEt.text.toString().trim { it <= ' ' }
        if (this.location != location) {
            this.location = location
            this.longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
            this.latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY

            val eldMalfunctionDbHelper = appComponent.eldMalfunctionDbHelper
            // A changed location looks for a missing-location diagnostic between the history's
            // event time and the end of day. When one is found with a matching active malfunction,
            // a clearing event is launched for it.
            val diagList = rHosAlg.hosList.getFilteredHistoryForDriver(history.eventTime, daily.toEndOfDay(), true, false, true, false)
            val diagEvent =
                diagList.firstOrNull {
                    val desc = it.eventType.getDescription(appContext, it.note)
                    ((it.eventType == EventType.diagMissing) && desc?.contains(appContext.getString(R.string.dl_location)) == true)
                }

            diagEvent?.let {
                eldMalfunctionDbHelper.getActiveMalfunctions(it.vehicleAssetId!!, it.eventType).firstOrNull { mal ->
                    mal.driverHistoryUUID == it.uuid
                }?.let { malfunction ->
                    val vbusData = vbusChangedEvents.value.vbusData
                    applicationScope.launch {
                        eventFactory.createClearMalfunctionEvent(userSession, vbusData, malfunction)
                    }
                }
            }
        }

        // Annotations and location are copied back before validation, so a failed check leaves
        // them updated while the dialog stays open.
        note = annotationUtil.annotationOne
        note2 = annotationUtil.annotationTwo

        if (requiredFieldsHasError()) return

        // Unparseable input becomes 0.0, and the vehicle offset is removed to get stored
        // kilometres.
        val odoValue = odometerEt.text.toString().toDoubleOrNull() ?: 0.0
        odometerKm = OdometerUtil.getOdometerKmWithoutOffset(odoValue, odometerUnit, driverHistoryVehicle)

        if (changeType == ChangeType.CREATE_NEW_EVENT) {
            createNewEvent()
        } else {
            modifyExistingEvent()
        }

        dismiss()
    }

    /**
     * Driving requires a non-zero odometer. ELD vehicles need a trimmed location of at least five
     * characters, so "Reno" is rejected. Each failure marks and focuses the field and stops the
     * save.
     */
    private fun requiredFieldsHasError(): Boolean {
        val odoValue = odometerEt.text.toString().toDoubleOrNull()
        if (eventType == EventType.driving && (odoValue == null || odoValue == 0.0)) {
            odometerEt.error = getString(R.string.es_error_odometer_empty)
            odometerEt.requestFocus()
            return true
        }

        if (appState.selectedVehicle?.regulationMode == RegulationMode.ELD) {
            if (locationEt.text.trim().length < 5) {
                locationEt.error = getString(R.string.es_error_message_location_too_short)
                locationEt.requestFocus()
                return true
            }
        }

        return false
    }

    private fun toggleGridEditableFieldsAvailability() {
        arrowLeftIb.isEnabled = isDriverEditingEnabled
        arrowRightIb.isEnabled = isDriverEditingEnabled
        eventTimeTV.isEnabled = isDriverEditingEnabled

        locationEt.isEnabled = isDriverEditingEnabled
        odometerEt.isEnabled = isDriverEditingEnabled

        togglePcAndYmAvailability()

        // Agricultural and exception events being modified lock the annotations, type spinner and
        // activate toggle.
        val activeAg =
            changeType === ChangeType.MODIFY_EXISTING_EVENT &&
                (
                    isAgriculturalOperations(history.eventType) ||
                        history.eventType == EventType.addedException ||
                        history.eventType == EventType.removedException
                    )

        // The type spinner is also locked when modifying a clear-personal-conveyance record or an
        // internal event type, and for any malfunction or diagnostic type.
        val yardMovesOrPersonalEvent = (
            (changeType === ChangeType.MODIFY_EXISTING_EVENT) &&
                isClearPC(
                    history.eventType,
                )
            ) || ((changeType === ChangeType.MODIFY_EXISTING_EVENT) && eventType is EventType.Internal)
        val dmStandardEvent = eventType is EventType.MalDiag

        annotationUtil.setEnabled(!activeAg)

        historySpinner.isEnabled =
            isDriverEditingEnabled &&
            !activeAg &&
            !yardMovesOrPersonalEvent &&
            !dmStandardEvent

        // Sync diagnostic records can never be deactivated or reactivated.
        val enableInActivateBtn =
            isDriverEditingEnabled &&
                !activeAg &&
                (changeType === ChangeType.CREATE_NEW_EVENT || ((history.eventType != EventType.diagSync) && (history.eventType != EventType.diagSyncClear)))
        toggleActive.isEnabled = enableInActivateBtn
    }

    /**
     * Both boxes need editing enabled and a connected vehicle bus. For Canadian ELD outside
     * internal debug, personal conveyance also needs today's personal conveyance distance at or
     * under 75 km and an off-duty last active status. For example, 80 km disables it. Yard moves
     * needs the last active status to pass isOnDutyND.
     */
    private fun togglePcAndYmAvailability() {
        val obdStatus = vbusConnectionChangedEvents.value.connectionStatus
        if (devicePrefs.isDebugModeInternal || !userPrefs.country.isCanada() || (appState.selectedVehicle?.regulationMode != RegulationMode.ELD)) {
            personalConveyanceCb.isEnabled = isDriverEditingEnabled && obdStatus.isConnected
            yardMovesCb.isEnabled = isDriverEditingEnabled && obdStatus.isConnected
        } else {
            val prevHistory = rHosAlg.getLastActiveHos().eventType
            val obdConnected = obdStatus.isConnected
            val currentDayCA1KmIsValid =
                OdometerUtil.getTotalPCDistanceDriven(rHosAlg.hosList, daily, OdometerUnits.KILOMETERS, vbusChangedEvents) <=
                    75.0

            personalConveyanceCb.isEnabled =
                isDriverEditingEnabled && obdConnected && currentDayCA1KmIsValid && isOffDuty(prevHistory)
            yardMovesCb.isEnabled = isDriverEditingEnabled && obdConnected && isOnDutyND(prevHistory)
        }
    }

    /**
     * The picker opens at the current timestamp, honours the device's 24-hour setting, and gets
     * this fragment as its target.
     */
    private fun showTimePicker() {
        val header = JodaUtil.formatDayOfWeekMmDd(editDate, devicePrefs.appVtLanguage.locale)

        val tpd =
            TimePickerDialogFragment.newInstance(
                header,
                timestamp.hourOfDay,
                timestamp.minuteOfHour,
                DateFormat.is24HourFormat(appContext),
            )

        tpd.setTargetFragment(this, -1)
        tpd.show(parentFragmentManager, "Date Picker")
    }

    /**
     * Snaps to the previous quarter hour after rounding to the nearest minute. Example: 10:07:40
     * gains 30 s to 10:08:10, loses its seconds to 10:08, then steps back 8 minutes to 10:00. A
     * time already on a quarter, such as 10:15:10 rounding to 10:15, steps back a full 15 minutes
     * to 10:00. The result never goes before the log start.
     */
    private val leftArrowClick =
        View.OnClickListener {
            handler.cancelStartTimeUpdater()

            timestamp = timestamp.plus(30.seconds)
            timestamp = timestamp.minusMillis((timestamp.millis % 60000).toInt())

            val minus = if (timestamp.minuteOfHour % 15 == 0) 15 else (timestamp.minuteOfHour % 15)
            timestamp = timestamp.minus(Duration.standardMinutes(minus.toLong()))
            if (timestamp < logStartTime) timestamp = logStartTime

            driverEdited = true
            setTimeUI()

            // Both spinners are rebuilt: the type adapter takes the timestamp, and the reason
            // wrapper's visibility follows driverEdited.
            updateHistorySpinner(eventType)
            val editReason = reasonSpinner.selectedItem as EditReason
            updateReasonSpinner(editReason.reason)
        }

    /**
     * Snaps forward to the next quarter hour. For example, 10:07:40 rounds to 10:08 and gains 7
     * minutes to 10:15, while 10:15:10 goes to 10:30. Past the log end it clamps. Reaching or
     * passing the current minute today snaps to now, clears driverEdited and restarts the live
     * ticker; otherwise the ticker stops.
     */
    private val rightArrowClick =
        View.OnClickListener {
            fun cancelRunnable() {
                handler.cancelStartTimeUpdater()
            }

            timestamp = timestamp.plus(30.seconds)
            timestamp = timestamp.minusMillis((timestamp.millis % 60000).toInt())

            val plus = 15 - (if (timestamp.minuteOfHour % 15 == 0) 0 else (timestamp.minuteOfHour % 15))
            timestamp = timestamp.plus(Duration.standardMinutes(plus.toLong()))

            driverEdited = true
            if (timestamp > logEndTime) {
                timestamp = logEndTime
            } else if ((timestamp.minuteOfDay >= DateTime.now().minuteOfDay) && (timestamp.toLocalDate() == LocalDate.now())) {
                timestamp = DateTime.now()
                driverEdited = false
                runStartTimeUpdater()
            } else {
                cancelRunnable()
            }

            setTimeUI()

            updateHistorySpinner(eventType)
            val editReason = reasonSpinner.selectedItem as EditReason
            updateReasonSpinner(editReason.reason)
        }

    /**
     * Arrows are disabled at the day bounds or, for the right arrow, at the current minute. By
     * default the duration runs to now. A following status event supplies the end instead: its
     * start when creating or when it is a clear event, otherwise its end unless open-ended. A
     * modified personal conveyance or yard moves event uses its clearing record. A modified clear
     * record uses its own time, giving zero.
     */
    private fun setTimeUI() {
        var endTimestamp = DateTime.now()

        arrowLeftIb.isEnabled = if (timestamp <= logStartTime) false else isDriverEditingEnabled
        val isCurrentMinute =
            (timestamp.minuteOfDay >= endTimestamp.minuteOfDay) &&
                (timestamp.toLocalDate() == LocalDate.now())

        arrowRightIb.isEnabled =
            if (!isCurrentMinute && (timestamp <= logEndTime)) isDriverEditingEnabled else false

        val hosList = rHosAlg.hosList
        val nextEvent = hosList.getNextStatus(timestamp, true)
        val nextEventHistory: IDriverHistory? =
            when {
                changeType === ChangeType.MODIFY_EXISTING_EVENT && (isPersonalConveyance() || isYardMoves()) -> getClearingHistoryByUuid(history.uuid, history.eventType)
                nextEvent == null -> null
                else -> rHosAlg.hosList[nextEvent]
            }

        if (nextEventHistory != null) {
            if (changeType === ChangeType.CREATE_NEW_EVENT || (history.eventType != EventType.clearPC && history.eventType != EventType.clearYM)) {
                if ((changeType === ChangeType.CREATE_NEW_EVENT) || (nextEventHistory.eventType == EventType.clearPC) || (
                        nextEventHistory
                            .eventType == EventType.clearYM
                        )
                ) {
                    endTimestamp = nextEventHistory.eventTime
                } else if (nextEventHistory.endTimestamp != JodaUtil.MAX_DATE_TIME) {
                    endTimestamp = nextEventHistory.endTimestamp
                }
            }
        }

        if (changeType === ChangeType.MODIFY_EXISTING_EVENT && (history.eventType == EventType.clearPC || history.eventType == EventType.clearYM)) {
            endTimestamp = history.eventTime
        }

        // Zero fields are omitted. For example, 08:00 to 10:30 prints the hours and minutes parts
        // only.
        val dhmsPrinter =
            PeriodFormatterBuilder()
                .appendDays()
                .appendSuffix(" " + getString(R.string.days) + " ")
                .appendHours()
                .appendSuffix(" " + getString(R.string.hours) + " ")
                .appendMinutes()
                .appendSuffix(" " + getString(R.string.minutes) + " ")
                .printZeroNever()
                .toFormatter()

        val period = Period(Duration(timestamp, endTimestamp))
        durationTV.setText(if (isCurrentMinute) String.format("0 %s", getString(R.string.minutes)) else dhmsPrinter.print(period))
        eventTimeTV.text = timestamp.formatTime(DateFormat.is24HourFormat(appContext), userPrefs.isDisplayTimeWithSeconds)
    }

    /**
     * Maps a personal conveyance or yard moves parent to its clear type. It returns the first
     * history related to the parent's uuid with that type.
     */
    fun getClearingHistoryByUuid(
        parentUuid: UUID?,
        parentEventType: EventType,
    ): IDriverHistory? {
        val eventType =
            when (parentEventType) {
                EventType.personalConveyance -> EventType.clearPC
                EventType.yardMoves -> EventType.clearYM
                else -> null
            }

        return rHosAlg.hosList.firstOrNull {
            it.relatedUuid ==
                parentUuid &&
                it.eventType == eventType
        }
    }

    //endregion

    private fun triggerLogCertificationReminder() {
        // Warns when earlier days are not yet certified, on the first event of a day.
        if (!DriverDailyUtil.isPreviousDaysCertified(userSession, daily.logDate)) {
            MessageDialog.newInstance(
                getString(R.string.warning_log_certification_title),
                getString(R.string.warning_log_certification),
                null,
                null,
            ).show(parentFragmentManager, "LogCertificationReminder")
        }
    }

    /**
     * The list is rebuilt each time: enabled reasons with the placeholder at index 0. A reason not
     * in the list is inserted at index 1. Example: "Wrong start" absent from the account list
     * becomes entry 1 and is selected. A blank reason selects the placeholder.
     */
    private fun updateReasonSpinner(editReason: String?) {
        val spinnerList = editReasons.toMutableList()

        editReasonFieldWrapper.visibility = if (driverEdited) View.VISIBLE else View.GONE

        val selectItem = appContext.getString(R.string.select_reason_for_edit)
        spinnerList.add(0, EditReason(selectItem))

        if (!editReason.isNullOrBlank()) {
            val defaultEditReason = spinnerList.indexOfFirst { it.reason.equals(editReason, true) }

            if (defaultEditReason == -1) {
                spinnerList.add(1, EditReason(editReason))
            }
        }

        editReasonAdapter =
            EditReasonArrayAdapter(requireContext(), R.layout.lesspadding_spinner_item, android.R.id.text1, spinnerList, devicePrefs)

        reasonSpinner.adapter = editReasonAdapter

        val defaultEditReason =
            if (editReason.isNullOrBlank()) 0 else spinnerList.indexOfFirst { it.reason.equals(editReason, true) }

        reasonSpinner.setSelection(defaultEditReason)
    }

    private fun updateHistorySpinner(eventType: EventType) {
        if (!isDrivingEventValid) {
            // Driving disappears while not valid but is re-appended below when it is the type
            // being shown, as when modifying a driving event.
            eventTypeValues.remove(EventType.driving)
        }

        // Waiting at site is listed only with the fifth-line setting and an oil-well or oil-field
        // exception.
        if (userPrefs.isUse5thLineForException && (
                userPrefs.hosExceptions.contains(RHosException.CanOilWellServicePermit) ||
                    userPrefs.hosExceptions.contains(RHosException.OilFieldOperations)
                )
        ) {
            if (!eventTypeValues.contains(EventType.waitingAtSite)) {
                eventTypeValues.add(EventType.waitingAtSite)
            }
        } else {
            eventTypeValues.remove(EventType.waitingAtSite)
        }

        if (!eventTypeValues.contains(eventType)) {
            eventTypeValues.add(eventType)
        }

        val adapter =
            EventTypeArrayAdapter(
                appContext,
                timestamp,
                R.layout.lesspadding_spinner_item,
                android.R.id.text1,
                eventTypeValues,
                daily,
            )
        historySpinner.adapter = adapter

        val eventTypeIndex = eventTypeValues.indexOf(eventType)
        historySpinner.setSelection(eventTypeIndex)
    }

    private fun runStartTimeUpdater() {
        // Delays to the next minute boundary. For example, at second 42 the wait is 18000 ms.
        val delay = (60 - timestamp.secondOfMinute) * 1000L
        handler.postDelayed({ startTimeMinuteUpdateRunnable() }, delay)
    }

    /**
     * Sets the timestamp to now, refreshes the display and reschedules itself, so it ticks once a
     * minute until the handler is cleared.
     */
    private val startTimeMinuteUpdateRunnable: () -> Unit = {
        timestamp = DateTime.now()
        setTimeUI()
        runStartTimeUpdater()
    }

    private fun Handler.cancelStartTimeUpdater() {
        this.removeCallbacksAndMessages(null)
    }

    /**
     * Stops the ticker, then builds the time from midnight of the edit date plus the picked hour
     * and minute. Times before the log start move to the next calendar day; with a 04:00 start,
     * picking 02:15 yields the next day at 02:15. Future times clamp to now and resume ticking.
     * driverEdited is false only at the current minute of today.
     */
    override fun onTimeSet(tp: TimePicker, h: Int, m: Int) {
        handler.cancelStartTimeUpdater()

        fun setTimePickerTime() {
            timestamp =
                editDate.toDateTime(DateTime.now().toLocalTime()).withTimeAtStartOfDay()
            timestamp = timestamp.plusHours(h).plus(Duration.standardMinutes(m.toLong()))
            if (timestamp < logStartTime) timestamp = timestamp.plusDays(1)
        }

        setTimePickerTime()

        if (timestamp.millis > DateTime.now().millis) {
            timestamp = DateTime.now()
            runStartTimeUpdater()
        }

        driverEdited =
            !(
                (timestamp.minuteOfDay >= DateTime.now().minuteOfDay) &&
                    (timestamp.toLocalDate() == LocalDate.now())
                )

        setTimeUI()

        val editReason = reasonSpinner.selectedItem as EditReason
        updateReasonSpinner(editReason.reason)
    }

    companion object {
        /**
         * Argument keys written by newInstance and read back in onCreateDialog; the last one is
         * also used as the saved-state key.
         */
        private const val ARG_EDIT_DATE = "editDate"
        private const val ARG_EVENT_TYPE = "eventType"
        private const val ARG_HISTORY_ID = "historyId"
        private const val ARG_CHANGE_TYPE = "changeType"
        private const val ARG_LAST_SELECTED_EDIT_REASON = "ARG_LAST_SELECTED_EDIT_REASON"
        private const val EDIT_REASON_DIALOG_TAG = "EditReasonDialog"

        /**
         * Opens in modify mode for the given history id without a preset event type.
         */
        fun newEditInstance(
            editDate: LocalDate,
            historyId: Long,
        ): HistoryChangeDialog {
            return newInstance(editDate, null, historyId, ChangeType.MODIFY_EXISTING_EVENT)
        }

        /**
         * A null date is stored as an empty string, read back as today. The event type is stored
         * by name and parsed by EventTypeStringConverter. The history id is always stored but read
         * only in modify mode.
         */
        private fun newInstance(
            editDate: LocalDate?,
            eventType: EventType?,
            historyId: Long,
            changeType: ChangeType,
        ): HistoryChangeDialog {
            val args =
                Bundle().apply {
                    putSerializable(ARG_CHANGE_TYPE, changeType)
                    putSerializable(ARG_EDIT_DATE, editDate?.toString().orEmpty())
                    eventType?.let {
                        putString(ARG_EVENT_TYPE, getName(it))
                    }
                    putLong(ARG_HISTORY_ID, historyId)
                }

            return HistoryChangeDialog().apply { arguments = args }
        }
    }

    /**
     * onHistoryCreated fires only for newly created events, not modifications. onSelectEventType
     * fires on each type selection.
     */
    interface HistoryChangeDialogListener {
        fun onCancelHistoryChange()

        fun onHistoryCreated(
            dialog: Dialog?,
            hos: IDriverHistory,
            daily: IDriverDaily,
        )

        fun onSelectEventType(item: EventType)
    }
}
