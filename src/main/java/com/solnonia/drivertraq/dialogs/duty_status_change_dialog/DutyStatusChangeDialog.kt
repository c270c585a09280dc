/*
 * Shows a dialog where the driver picks a new duty status and reviews location, odometer, notes
 * and break options, then passes the result to an injected presenter. Four radio groups act as one
 * selection: a shared listener clears the other groups and writes the chosen event type into the
 * injected model. onCreateDialog wires the listeners and greys out statuses that the previous
 * status, vehicle or connection rules out. A coroutine then fills the model from vehicle bus,
 * asset and position data and copies it into the views. Two local broadcasts, registered in
 * onCreate and removed in onDestroy, let other code dismiss the dialog or create the status with a
 * fresh timestamp.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.model.impl.isNotLOGBOOK
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.getName
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isOffDuty
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyND
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.util.EventTypeStringConverter
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DutyStatusChangeDialogBinding
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToLong
import kotlinx.coroutines.launch

/**
 * The show* and dismissDialog overrides are the View side of DutyStatusChangeContract, through
 * which errors and dismissal reach the driver.
 */
open class DutyStatusChangeDialog : VtDialogFragment(), DutyStatusChangeContract.View {

    @Inject
    lateinit var dutyStatusChangePresenter: DutyStatusChangeContract.Presenter

    @Inject
    lateinit var model: DutyStatusChangeModel

    /**
     * Set from user preferences in onCreateDialog, before any conversion, and used to turn stored
     * kilometres into the displayed odometer and distance values.
     */
    lateinit var odometerUnit: OdometerUnits
    private lateinit var annotationUtil: AnnotationUtil
    /**
     * Captured once in onCreateDialog, and hideUnnecessaryUI reads the same snapshot, so a
     * connection change while the dialog is open does not re-enable or disable buttons.
     */
    private lateinit var vbusConnectionStatus: ConnectionStatus
    /**
     * Falls back to ELD when no vehicle is selected, so the ELD-only locks in hideUnnecessaryUI
     * also apply without a vehicle.
     */
    private lateinit var regulationMode : RegulationMode
    private var _binding: DutyStatusChangeDialogBinding? = null  // Holds the current binding
    private var locationLoaded = false // Whether the loaded location text has already been seen by the watcher
    /**
     * Assigned in onAttach, which runs before onCreateDialog hands it to AnnotationUtil.
     */
    private lateinit var devicePrefs: VtDevicePreferences

    /**
     * While false, nested calls of the listener return at once, for example calls caused by
     * clearCheck on the other groups during the current handling.
     */
    private var isChecking = true

    /**
     * Valid only between onCreateDialog and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    internal val binding get() = _binding!!
    private val finishDutyStatusChangeDialog = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            dialog?.dismiss()
        }
    }

    /**
     * Stamps the model with the current time and calls createStatus directly, without the
     * validateAndCreateStatus step that the Save button goes through.
     */
    private val dutyStatusChangeConfrimation = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            model.timestamp = DateTime.now()
            dutyStatusChangePresenter.createStatus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than onCreateDialog, so both receivers live as long as the
        // fragment and are removed again in onDestroy.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
            finishDutyStatusChangeDialog,
            IntentFilter(ACTION_FINISH_DUTY_STATUS_CHANGE_DIALOG)
        )
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
            dutyStatusChangeConfrimation,
            IntentFilter(ACTION_CONFIRM_DUTY_STATUS_CHANGE)
        )
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DutyStatusChangeDialogBinding.inflate(dialogActivityLayoutInflater)
        // Turns the name written by newInstance back into an event type; it must be set before
        // disableCurrentlySelectedStatus runs further down.
        model.previousEventType = EventTypeStringConverter.fromString(arguments?.getString(ARG_EVENT_TYPE))
        odometerUnit = userPrefs.odometerUnits
        // All four groups share one listener so that together they behave as a single radio set.
        binding.statusRadioGroup1.setOnCheckedChangeListener(radioGroupCheckChangeListener)
        binding.statusRadioGroup2.setOnCheckedChangeListener(radioGroupCheckChangeListener)
        binding.statusRadioGroup3.setOnCheckedChangeListener(radioGroupCheckChangeListener)
        binding.statusRadioGroup4.setOnCheckedChangeListener(radioGroupCheckChangeListener)

        annotationUtil = AnnotationUtil(
            requireContext(), acctPropUtils, devicePrefs, binding.annotationOneATV,
            binding.annotationTwoATV, binding.annotationTwoWrapper
        )
        regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD

        // Annotation validation gates the whole save; when it fails, nothing is copied into the
        // model and no result is sent.
        binding.changeStatusSaveBtn.setOnClickListener { v ->
            if (!annotationUtil.validateAnnotations()) return@setOnClickListener
            model.note = annotationUtil.annotationOne
            model.note2 = annotationUtil.annotationTwo

            val exceptions = userPrefs.hosExceptions
            val onExceptions = mutableSetOf<RHosException>()
            // NotCmv counts only when driving is chosen, while Agricultural counts for any status;
            // a driving choice with both exceptions active lists both names.
            if (model.eventType == EventType.driving && exceptions.contains(RHosException.NotCmv)) {
                onExceptions.add(RHosException.NotCmv)
            }
            if (exceptions.contains(RHosException.Agricultural)) {
                onExceptions.add(RHosException.Agricultural)
            }

            // Break selection, break note and alarm are copied into the model before the
            // status is created.
            model.selectedBreakId = binding.spinnerBreaks.selectedItemId
            model.breakNote = binding.spinnerBreaks.selectedItem.toString()
            model.shouldSetAlarm = binding.alarmSwitch.isChecked

            // With any counted exception, success is sent and validation runs only after a
            // positive click on the confirmation; if the confirmation is dismissed, this dialog
            // stays open and nothing is sent.
            if (onExceptions.isNotEmpty()) {
                val msg = appContext.getString(R.string.confirm_remove_exception)
                val exceptionNames = onExceptions.joinToString { RHosExceptionExtensions.getInfo(it, appContext).summary }

                val confirmationDialog = ConfirmationDialog.newInstance(
                    appContext.getString(R.string.warning), String.format(msg, exceptionNames)
                )
                confirmationDialog.setConfirmationDialogListener(object :
                    ConfirmationDialog.ConfirmationDialogListener {
                    override fun onPositiveClick(dialog: DialogFragment) {
                        // The result reaches the activity before the presenter runs, so it records
                        // the Save press itself.
                        sendResultIntent(ResultCode.HOS_SUCCESS)
                        dutyStatusChangePresenter.validateAndCreateStatus()
                    }
                })

                confirmationDialog.show(parentFragmentManager, null)
            } else {
                sendResultIntent(ResultCode.HOS_SUCCESS)
                dutyStatusChangePresenter.validateAndCreateStatus()
            }
        }

        // Cancel records HOS_CANCELED and closes without touching the model.
        binding.changeStatusCancelBtn.setOnClickListener { v ->
            sendResultIntent(ResultCode.HOS_CANCELED)
            dismiss()
        }

        // Save starts disabled; the radio listener enables it on the first real selection.
        binding.changeStatusSaveBtn.isEnabled = false
        disableCurrentlySelectedStatus()

        vbusConnectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        val selectedVehicle = appState.selectedVehicle

        // Driving is greyed out and the error text shown when no vehicle is selected, or when the
        // vehicle needs a bus connection, the mode is not logbook and the bus is not connected.
        if (selectedVehicle == null ||
            (selectedVehicle.vbusConnectionRequired && regulationMode.isNotLOGBOOK && !vbusConnectionStatus.isConnected)) {
            binding.drivingEventCv.apply {
                isEnabled = false
                setTextColor(Color.GRAY)
            }
            binding.errorMessageTv.visibility = View.VISIBLE
        }

        toggleButtonForCanadianELD(selectedVehicle, vbusConnectionStatus)

        // Order matters: initializeValues fills the model, initializeViews and hideUnnecessaryUI
        // read it and the location text, and annotations come last. The dialog is returned before
        // this finishes, so the fields fill in after it exists.
        lifecycleScope.launch {
            initializeValues()
            initializeViews()
            populateSpinners(userPrefs.country)
            hideUnnecessaryUI()
            annotationUtil.initAnnotations()
        }

        val builder = AlertDialog.Builder(requireContext()).apply {
            setView(binding.root)
        }

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view hierarchy is not held after the view is destroyed.
        _binding = null
    }

    /**
     * Example: checking a button in group 3 clears groups 1, 2 and 4; their clearCheck callbacks
     * arrive with -1 or while isChecking is false and return early.
     */
    private val radioGroupCheckChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        if (checkedId == -1 || !isChecking) return@OnCheckedChangeListener

        isChecking = false
        // Restores the full opacity that initializeViews dims to 0.5 while Save is disabled.
        if (!binding.changeStatusSaveBtn.isEnabled) {
            binding.changeStatusSaveBtn.alpha = 1.0F
        }
        binding.changeStatusSaveBtn.isEnabled = true

        when (group) {
            binding.statusRadioGroup1 -> {
                binding.statusRadioGroup2.clearCheck()
                binding.statusRadioGroup3.clearCheck()
                binding.statusRadioGroup4.clearCheck()
            }
            binding.statusRadioGroup2 -> {
                binding.statusRadioGroup1.clearCheck()
                binding.statusRadioGroup3.clearCheck()
                binding.statusRadioGroup4.clearCheck()
            }

            binding.statusRadioGroup3 -> {
                binding.statusRadioGroup1.clearCheck()
                binding.statusRadioGroup2.clearCheck()
                binding.statusRadioGroup4.clearCheck()
            }

            binding.statusRadioGroup4 -> {
                binding.statusRadioGroup1.clearCheck()
                binding.statusRadioGroup2.clearCheck()
                binding.statusRadioGroup3.clearCheck()
            }
        }

        // startBreakCv and any unlisted id leave the event type null, so a break start carries no
        // duty status.
        model.eventType = when (checkedId) {
            R.id.offDutyEventCv -> EventType.offDuty
            R.id.sleeperEventCv -> EventType.sleeper
            R.id.drivingEventCv -> EventType.driving
            R.id.onDutyEventCv -> EventType.onDuty
            R.id.waitingAtWellEventCv -> EventType.waitingAtSite
            R.id.personalConveyanceCv -> EventType.personalConveyance
            R.id.yardMovesCv -> EventType.yardMoves
            else -> null
        }

        // Starting a break swaps the status info panel for the break panel; any other choice swaps
        // them back.
        if (checkedId == R.id.startBreakCv) {
            binding.statusInfoWrapper.visibility = View.GONE
            binding.startBreakWrapper.visibility = View.VISIBLE
            model.startBreak = true
        } else {
            binding.statusInfoWrapper.visibility = View.VISIBLE
            binding.startBreakWrapper.visibility = View.GONE
            model.startBreak = false
        }

        // The location and annotations are refreshed for the new event type before the guard is
        // released.
        updateLocationForPersonalConveyance()
        annotationUtil.initAnnotations(eventType = model.eventType)
        isChecking = true
    }

    /** The code Save or Cancel last sent; HOS_CANCELED while neither was pressed. */
    internal var sentResultCode = ResultCode.HOS_CANCELED

    /**
     * The code is recorded even when no activity result is sent, so sentResultCode always reflects
     * the last button pressed.
     */
    internal fun sendResultIntent(resultCode: ResultCode) {
        sentResultCode = resultCode
        // newInstance stores -1 by default, so without an explicit non-negative request code no
        // result reaches the activity.
        val requestCode = arguments?.getInt(ARG_REQUEST_CODE) ?: -1
        if (requestCode < 0) {
            return
        }
        val resultCodeInt = resultCode.code
        val resultIntent = Intent("com.solnonia.intent.action.HOS_HISTORY_CHANGE_DIALOG")
        resultIntent.putExtra("REQUEST_CODE", requestCode)
        resultIntent.putExtra("RESULT_CODE", resultCodeInt)

        activity?.setResult(resultCodeInt, resultIntent)
    }

    private fun hideUnnecessaryUI() {
        // Latitude and longitude rows appear only in debug mode.
        binding.latlonLL.visibility = if (devicePrefs.isDebugMode) View.VISIBLE else View.GONE

        // Driving is hidden entirely for accounts that are not background accounts.
        if (!userSession.isBackgroundAccount) {
            binding.drivingEventCv.visibility = View.GONE
        }

        // Without a bus connection, personal conveyance and yard moves stay visible but disabled.
        if (!vbusConnectionStatus.isConnected) {
            binding.personalConveyanceCv.apply {
                isEnabled = false
                setTextColor(Color.GRAY)
            }
            binding.yardMovesCv.apply {
                isEnabled = false
                setTextColor(Color.GRAY)
            }
        }

        // Each of these options needs both the account property and the user preference; either
        // one being off hides it.
        if (!acctPropUtils.showPersonalConveyance || !userPrefs.showPersonalConveyance) {
            binding.personalConveyanceCv.visibility = View.GONE
        }

        if (!acctPropUtils.showYardMoves || !userPrefs.showYardMoves) {
            binding.yardMovesCv.visibility = View.GONE
        }

        val exceptions = userPrefs.hosExceptions
        // Waiting at well is shown only when one of the two oil-field exceptions is active and the
        // fifth-line preference is on.
        if ((!exceptions.contains(RHosException.CanOilWellServicePermit) && !exceptions.contains(RHosException.OilFieldOperations)) ||
            !userPrefs.isUse5thLineForException
        ) {
            binding.waitingAtWellEventCv.visibility = View.GONE
        }
     // In ELD mode initializeValues has already set the location synchronously, so a non-blank
     // field locks it against editing.
     if (regulationMode == RegulationMode.ELD){
            if(!binding.locationET.getText().isNullOrBlank()){
                binding.locationET.setEnabled(false)
            }
        }
    if (regulationMode == RegulationMode.ELD) {
        // The odometer stays editable in ELD mode only when it read zero or came from manual
        // entry.
        if (model.odometerKm != 0.0 && model.odometerSource != OdometerSource.Manual){
            binding.odometerET.setEnabled(false)
        }
    }
    }

    /**
     * Greys out the button of the status the driver is already in, so the same status cannot be
     * picked again.
     */
    private fun disableCurrentlySelectedStatus() {
        val disableView = binding.root
        var viewId = -1

        when (model.previousEventType) {
            EventType.offDuty -> viewId = R.id.offDutyEventCv
            EventType.sleeper -> viewId = R.id.sleeperEventCv
            EventType.driving -> viewId = R.id.drivingEventCv
            EventType.onDuty -> viewId = R.id.onDutyEventCv
            EventType.waitingAtSite -> viewId = R.id.waitingAtWellEventCv
            else -> {}
        }

        // For a type not listed above viewId stays -1, which matches no view and leaves nothing to
        // disable.
        var viewToDisable: Button? = disableView.findViewById(viewId)

        // When isPersonalConveyance() or isYardMoves() is true, that button replaces the one found
        // by type; yard moves wins if both are true.
        if (isPersonalConveyance()) viewToDisable = binding.personalConveyanceCv
        if (isYardMoves()) viewToDisable = binding.yardMovesCv

        viewToDisable?.apply {
            isEnabled = false
            setTextColor(Color.GRAY)
        }

        val previousEventType = model.previousEventType
        // Starting a break is blocked when there is no previous status or the driver is already in
        // an off-duty type.
        if (previousEventType == null || isOffDutyType(previousEventType)) {
            binding.startBreakCv.apply {
                isEnabled = false
                setTextColor(Color.GRAY)
            }
        }
    }

    private fun toggleButtonForCanadianELD(
        asset: IAsset?,
        vbusConnStatus: ConnectionStatus
    ) {
        // Applies only for Canada, and only when no vehicle is selected or the vehicle runs in ELD
        // mode.
        if ((userPrefs.country.isCanada()) && (
                    asset == null || asset.regulationMode == RegulationMode.ELD)
        ) {
            val isVbusConnected = vbusConnStatus.isConnected
            val driverDailyLogCache = userSession.driverDailyCache
            val todayDDL = driverDailyLogCache.getDaily(DateTime.now())
            val historyList = rHosAlg.hosList
            val currentStatus = userSession.rHosAlg.currentDutyStatusEvent.eventType

            // The personal conveyance distance is asked for in kilometres, so the limit below is
            // in kilometres whatever the user's display unit is.
            val pcDistance = OdometerUtil.getTotalPCDistanceDriven(
                historyList,
                todayDDL, OdometerUnits.KILOMETERS,
                vbusChangedEvents
            )

            // Example: 75.0 km driven still allows personal conveyance, while 75.1 km disables it.
            val checkForMaxPcDistance = pcDistance <= 75.0

            binding.personalConveyanceCv.apply {
                // Personal conveyance needs a bus connection, distance under the limit and a
                // current off-duty status.
                if (!isVbusConnected || !checkForMaxPcDistance || !isOffDuty(currentStatus)) {
                    isEnabled = false
                    setTextColor(Color.GRAY)
                }
            }
            binding.yardMovesCv.apply {
                // Yard moves needs a connection, a background account, a current on-duty
                // not-driving status, and no active personal conveyance.
                if (!isVbusConnected || !userSession.isBackgroundAccount || !isOnDutyND(currentStatus) || isPersonalConveyance()) {
                    isEnabled = false
                    setTextColor(Color.GRAY)
                }
            }
            binding.waitingAtWellEventCv.apply {
                if (!isVbusConnected) {
                    isEnabled = false
                    setTextColor(Color.GRAY)
                }
            }
            binding.sleeperEventCv.apply {
                // && binds tighter than ||, so sleeper is disabled whenever the bus is
                // disconnected, or when yard moves or personal conveyance is active in a Canadian
                // operating zone.
                if (!isVbusConnected || (isYardMoves() || isPersonalConveyance()) && isCanada(userPrefs.operatingZone)) {
                    isEnabled = false
                    setTextColor(Color.GRAY)
                }
            }
            binding.drivingEventCv.apply {
                if ((isYardMoves() || isPersonalConveyance()) && isCanada(userPrefs.operatingZone)) {
                    isEnabled = false
                    setTextColor(Color.GRAY)
                }
            }
            binding.onDutyEventCv.apply {
                if (isPersonalConveyance() && isCanada(userPrefs.operatingZone)) {
                    isEnabled = false
                    setTextColor(Color.GRAY)
                }
            }
        }
    }

    private suspend fun initializeValues() {
        // If the bus has ever started, the odometer comes from the latest bus event, as GPS or ECU
        // per the vehicle setting; otherwise from the asset status as manual. A missing reading
        // becomes 0.0.
        model.odometerKm = if (devicePrefs.isVbusPreviouslyStarted) {
            val vehicle = appState.selectedVehicle
            val useGpsOdometer = vehicle?.useGpsOdometer ?: false
            model.odometerSource = if (useGpsOdometer) OdometerSource.GPS else OdometerSource.ECU
            val vbusEvent = vbusChangedEvents.value
            vbusEvent.vbusData.odometerKm ?: 0.0
        } else {
            model.odometerSource = OdometerSource.Manual
            appState.getAssetStatus()?.totalOdometerKm ?: 0.0
        }

        val position = appState.eldPos
        model.gpsSource = position.gpsSource
        model.latitude = position.latitude
        model.longitude = position.longitude
        // In AOBRD or logbook mode with street addresses, the location starts empty and an inner
        // coroutine fills it after reverse geocoding, so the outer sequence does not wait for it.
        if ((regulationMode.isAOBRD || regulationMode.isLOGBOOK) && acctPropUtils.displayStreetAddress) {
            model.location = ""

            // Resolve the street address in the background and fill it in when available
            lifecycleScope.launch {
                val orStreetAddress = position.getELDReverseGeocode(userPrefs)
                // model.location is set before setText, so the text watcher sees matching text and
                // treats it as a loaded value rather than a manual edit.
                model.location = orStreetAddress.fullAddress
                binding.locationET.setText(model.location)
            }
        } else {
            model.location = position.getLocName(
                userPrefs,
                acctPropUtils.useHighResolutionLocations,
                isPersonalConveyance()
            )
        }
        // Both the distance since the last GPS fix and the break alarm default are stored in the
        // model here for initializeViews to display.
        model.distLastGpsFixKm = position.distanceKmSinceLastGpsFix
        model.shouldSetAlarm = userPrefs.shouldSetBreakAlarm
    }

    private fun initializeViews() {
        binding.latitudeET.setText(HosDataFormatter.formatLatLonValue(model.latitude, isPersonalConveyance()))
        binding.longitudeET.setText(HosDataFormatter.formatLatLonValue(model.longitude, isPersonalConveyance()))
        binding.locationET.setText(model.location)
        // The first change whose text equals model.location counts as the program loading it. Any
        // later edit marks both coordinates as manually entered, unless either already holds the
        // malfunction marker.
        binding.locationET.addTextChangedListener(object : VtTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!locationLoaded && model.location == s.toString().trim()) {
                    locationLoaded = true
                    return
                }
                if (model.latitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION &&
                    model.longitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                ) {
                    model.latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                    model.longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                    binding.latitudeET.setText(
                        HosDataFormatter.formatLatLonValue(
                            model.latitude,
                            isPersonalConveyance()
                        )
                    )
                    binding.longitudeET.setText(
                        HosDataFormatter.formatLatLonValue(
                            model.longitude,
                            isPersonalConveyance()
                        )
                    )
                }
                model.location = binding.locationET.text.toString()
                locationLoaded = true
            }
        })

        // The vehicle offset is added in kilometres before conversion to the user's unit.
        val odometerKmWithOffset =
            OdometerUtil.getOdometerKmWithOffset(model.odometerKm, appState.selectedVehicle)

        val odometerUnitValue = AppUtils.convertValueToUnit(
            odometerKmWithOffset,
            OdometerUnits.KILOMETERS,
            odometerUnit
        )

        //Change alpha value on button
        if (!binding.changeStatusSaveBtn.isEnabled) {
            binding.changeStatusSaveBtn.setAlpha(0.5F)
        } else binding.changeStatusSaveBtn.setAlpha(1.0F)

        // Shown rounded to whole units; for example, 123456.6 becomes 123457.
        binding.odometerET.setText(odometerUnitValue.roundToLong().toString())

        // The watcher receives the unrounded starting value together with this fragment.
        this.binding.odometerET.addTextChangedListener(
            OdometerTextWatcher(
                odometerUnitValue,
                this
            )
        )

        val odometerUnitStr = odometerUnit.label
        binding.odometerLabel.hint = getString(R.string.scd_odometer_with_units, odometerUnitStr)

        val updatedDistLastGpsFixKm = model.distLastGpsFixKm

        val odometerDistanceUnit = AppUtils.convertValueToUnit(
            updatedDistLastGpsFixKm,
            OdometerUnits.KILOMETERS,
            odometerUnit
        )
        // Formatted to one decimal in the default locale with the unit label appended directly,
        // for example 2.34 km shown with one decimal as 2.3.
        binding.distSinceLastGpsFixET.setText(
            String.format(
                Locale.getDefault(),
                "%.1f%s",
                odometerDistanceUnit,
                odometerUnit.label
            )
        )

        binding.alarmSwitch.isChecked = userPrefs.shouldSetBreakAlarm
    }


    /**
     * Country picks the break options array; the default index refers to a position in that array.
     */
    private fun populateSpinners(country: Country) {

        val arrayRes = when (country) {
            Country.USA -> R.array.hos_start_break_usa_options
            Country.Canada -> R.array.hos_start_break_canada_options
            Country.Mexico -> R.array.hos_start_break_mexico_options
        }

        val arrayAdapter = ArrayAdapter.createFromResource(
            requireContext(), arrayRes, android.R.layout.simple_spinner_item
        )

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerBreaks.adapter = arrayAdapter

        // Defaults: USA index 1, Canada index 0 on the Alberta cycle and 2 otherwise, Mexico index
        // 0.
        when (country) {
            Country.USA -> binding.spinnerBreaks.setSelection(1)
            Country.Canada -> {
                if (userPrefs.cycle == Cycle.Alberta) {
                    binding.spinnerBreaks.setSelection(0)
                } else {
                    binding.spinnerBreaks.setSelection(2)
                }
            }

            Country.Mexico -> binding.spinnerBreaks.setSelection(0)
        }
    }

    /**
     * Builds the dialog's own component from the application component and injects the presenter
     * and model.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.dutyStatusChangeDialogComponent()
            .fragment(this)
            .build()
            .inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before onCreateDialog, which passes devicePrefs to AnnotationUtil.
        devicePrefs = appComponent.devicePrefs
    }

    override fun dismissDialog() {
        dismiss()
    }

    /**
     * Skipped once coordinates were marked as manual entry, so a typed location survives a status
     * change.
     */
    private fun updateLocationForPersonalConveyance() {
        if (model.latitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
            && model.longitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
        ) {

            val shouldUseStreetAddress =
                regulationMode.isAOBRD || regulationMode.isLOGBOOK

            // Runs only outside Canada and when no street address is in use; the location name
            // then depends on whether personal conveyance is chosen.
            if (!userPrefs.country.isCanada()
                && !(shouldUseStreetAddress && acctPropUtils.displayStreetAddress)
            ) {
                val position = appState.eldPos
                val forPersonalConveyance = model.eventType == EventType.personalConveyance
                model.location = position.getLocName(
                    userPrefs,
                    acctPropUtils.useHighResolutionLocations,
                    forPersonalConveyance
                )
                // Resetting the flag makes the watcher accept the next matching text as loaded
                // rather than as a manual edit.
                locationLoaded = false
                binding.locationET.setText(model.location)
            }
        }
    }

    override fun showDrivingErrorMessage() {
        // Shown only while resumed, since showing a fragment dialog later in the lifecycle can
        // fail.
        if (this.isResumed) {
            MessageDialog.newInstance(
                getString(R.string.error_invalid_event_title),
                getString(R.string.duty_history_driving_invalid),
                getString(android.R.string.ok),
                null
            ).show(parentFragmentManager, null)
        }
    }

    override fun showMissingVbusConnectionNotification() {
        val message = appContext.getString(R.string.eld_unable_to_establish_link_warning_message)
        // The warning goes through an integration sender built for the current session, not
        // through a dialog of this fragment.
        appComponent.integrationSenderFactory.create(userSession)
            .sendMissingVbusConnectionDialog(message, requireActivity(), true)
    }

    override fun showLogCertificationReminder() {

        MessageDialog.newInstance(
            getString(R.string.warning_log_certification_title),
            getString(R.string.warning_log_certification), null, null
        )
            .show(
                parentFragmentManager, "LogCertificationReminder"
            )
    }

    override fun showRequiredFieldErrorMessage(message: String) {
        ErrorDialog.newInstance(message).show(parentFragmentManager, "ErrorDialog")
    }

    override fun showSelectVehicleErrorMessage() {
        // Also guarded by isResumed, like the driving error above.
        if (this.isResumed) {
            MessageDialog.newInstance(
                getString(R.string.error),
                getString(R.string.error_select_vehicle_first),
                getString(android.R.string.ok), null
            ).show(parentFragmentManager, null)
        }
    }

    /**
     * Removes both receivers registered in onCreate, so neither broadcast reaches a destroyed
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(appContext)
            .unregisterReceiver(dutyStatusChangeConfrimation)

        LocalBroadcastManager.getInstance(appContext)
            .unregisterReceiver(finishDutyStatusChangeDialog)
    }

    companion object {
        const val ACTION_FINISH_DUTY_STATUS_CHANGE_DIALOG =
            "ACTION_FINISH_DUTY_STATUS_CHANGE_DIALOG"
        const val ACTION_CONFIRM_DUTY_STATUS_CHANGE = "ACTION_CONFIRM_DUTY_STATUS_CHANGE"

        private const val ARG_EVENT_TYPE = "eventType"
        private const val ARG_REQUEST_CODE = "requestCode"

        /**
         * A null type stores no event-type argument; the request code is always stored, -1 unless
         * given.
         */
        fun newInstance(
            type: EventType?,
            requestCode: Int = -1
        ): DutyStatusChangeDialog {

            val args = Bundle()
            type?.let { args.putString(ARG_EVENT_TYPE, getName(type)) }
            args.putInt(ARG_REQUEST_CODE, requestCode)

            val fragment = DutyStatusChangeDialog()
            fragment.arguments = args

            return fragment
        }
    }

}
